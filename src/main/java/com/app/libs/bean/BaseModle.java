package com.app.libs.bean;

import java.io.Serializable;

/**
 * Supertype of the beans, so that they can be handed on as Serializable extras.
 */
public class BaseModle implements Serializable {
}
