package com.renrelia;

/**
 * A device of the second video platform; PlayActivity2 names the type only.
 */
public class DevCart {
}
