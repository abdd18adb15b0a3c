// Replacement for crystal-range-seekbar, written for this project: a small two-thumb range bar of whole values.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
