/*
 * Holds an example portrait's URL and note, exposed both as public fields and through plain
 * getters.
 */
package com.elneria.ppt.famliy.activity.StudentMessage;

public class ExampleChildInfo{
    public String portraitExampleUrl;
    public String portraitExampleNote;

    public String getPortraitExampleUrl(){
        return portraitExampleUrl;
    }

    public String getPortraitExampleNote(){
        return portraitExampleNote;
    }
}
