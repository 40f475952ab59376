/*
 * Pairs one channel number with the OpenGLSurfaceView it draws on. SCDevice keeps at most one per
 * channel per device, since addPlayVideoData skips a channel already present.
 */
package com.example.playvideodemo.data;

import com.example.playvideodemo.widget.OpenGLSurfaceView;

public class PlayVideoData {
    private int channel;
    private OpenGLSurfaceView openGLSurfaceView;

    public PlayVideoData(int channel, OpenGLSurfaceView openGLSurfaceView) {
        this.channel = channel;
        this.openGLSurfaceView = openGLSurfaceView;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public OpenGLSurfaceView getOpenGLSurfaceView() {
        return openGLSurfaceView;
    }

    public void setOpenGLSurfaceView(OpenGLSurfaceView openGLSurfaceView) {
        this.openGLSurfaceView = openGLSurfaceView;
    }

}
