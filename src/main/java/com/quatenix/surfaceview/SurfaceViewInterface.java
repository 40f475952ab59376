/*
 * Declares no members; SView implements it as a marker type.
 */
package com.quatenix.surfaceview;

public interface SurfaceViewInterface {
}
