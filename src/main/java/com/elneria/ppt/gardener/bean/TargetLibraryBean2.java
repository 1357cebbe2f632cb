package com.elneria.ppt.gardener.bean;

import java.util.List;

/**
 * An EventBus message carrying the picked face-library ids.
 */
public class TargetLibraryBean2 {
    public List<String> lsit;
}
