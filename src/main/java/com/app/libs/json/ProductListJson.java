/*
 * The one field bears the answer's "serviceResponse" key name; the list stays null until
 * setServiceResponse is called.
 */
package com.app.libs.json;

import com.app.libs.bean.ProductModle;

import java.util.List;

/**
 * The store's answer: its products.
 */
public class ProductListJson {

    private List<ProductModle> serviceResponse;

    public List<ProductModle> getServiceResponse() {
        return serviceResponse;
    }

    public void setServiceResponse(List<ProductModle> serviceResponse) {
        this.serviceResponse = serviceResponse;
    }
}
