/*
 * Declares an empty class that has no fields or methods.
 */
package com.alroro.feeder.mUtil;

public class UserPreferences {
}
