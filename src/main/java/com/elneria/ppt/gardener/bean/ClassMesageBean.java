package com.elneria.ppt.gardener.bean;

import com.app.libs.bean.CityMessageBean;

/**
 * An EventBus message carrying a picked class; type 6 means a class was chosen.
 */
public class ClassMesageBean {
    public int type;
    public CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean message;
}
