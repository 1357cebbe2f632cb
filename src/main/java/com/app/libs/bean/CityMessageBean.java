package com.app.libs.bean;

/**
 * Only its nested class type is used, as the type of the classes offered and picked.
 */
public class CityMessageBean extends BaseModle {

    public static class ServiceResponseBean {

        public static class ChildrenBeanXX {

            public static class ChildrenBeanX {

                public static class ChildrenBean {
                }
            }
        }
    }
}
