package com.app.libs.bean;

/**
 * Only its nested class is used: a class offered and picked, with its id and name.
 */
public class CityMessageBean extends BaseModle {

    public static class ServiceResponseBean {

        public static class ChildrenBeanXX {

            public static class ChildrenBeanX {

                public static class ChildrenBean {

                    private int id;
                    private String name;

                    public int getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
