/*
 * Receives slider progress as intensity and percent, then a finish notice.
 */
package app.ui;

public interface SliderCallback {

    void onProgressChanged(int intensity, int percent);

    void onFinished();

}
