package com.example.playvideodemo.data;

/**
 * Observer for updates coming from native code: {@link #ViewInfoUpdate}
 * delivers info messages and {@link #viewUpdate} requests a view refresh.
 */
public interface DataObserver {

    /**
     * Receives numbered messages with two data values for a device id and channel.
     */
    void ViewInfoUpdate(int msgType, int msgData1, int msgData2, int id,
            int channel);

    /**
     * Asks for the view of this device and channel to be redrawn.
     */
    void viewUpdate(int id, int channel);

}
