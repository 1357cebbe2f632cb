package com.app.libs.bean;

import java.util.List;

/**
 * Answer to an image upload, read by gson: the URLs of the stored images.
 */
public class UpImageBean extends BaseModle {

    private List<String> serviceResponse;

    public List<String> getServiceResponse() {
        return serviceResponse;
    }
}
