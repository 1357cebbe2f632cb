// Stand-in for the camera platform SDK's record time (com.hikvision.vmsnetsdk.ABS_TIME); dwMonth is 0-based.
package com.hikvision.vmsnetsdk;

public class ABS_TIME {

    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;
}
