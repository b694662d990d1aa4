/*
 * Contract for a slider's scaled small and large sizes and its scale factor.
 */
package app.brightness;

public interface SizeProvider {
    int getSmallSize(float factor);

    int getLargeSize(float factor);

    void setScale(float factor);

    float getScale();
}
