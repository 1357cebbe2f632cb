// Replacement for the citywheel library (com.lljjcoder.citywheel.CityPickerView): the app only names the type.
package com.lljjcoder.citywheel;

public class CityPickerView {
}
