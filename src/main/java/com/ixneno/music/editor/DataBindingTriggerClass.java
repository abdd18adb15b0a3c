package com.ixneno.music.editor;

/**
 * Declares no fields or methods.
 */
public class DataBindingTriggerClass {
}
