package com.elneria.ppt.famliy.services;

/**
 * Receives an update's start, its progress value, success or error.
 */
public interface UpdateProgressListener {

    /**
     * update the progress
     * @param progress
     */
    void update(int progress);


    void success();

    /**
     * has error
     */
    void error();

    /**
     * started
     */
    void start();
}
