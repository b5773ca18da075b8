// Stand-in for AndroidAutoSize's CustomAdapt (jessyan, not served): how an activity asks for its own screen-size
// adaptation (the design size in dp, and whether it is a width). AutoSize itself, which would read it, is not here.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
