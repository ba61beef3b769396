/*
 * Declares an empty final class that has no fields or methods.
 */
package com.alroro.feeder.mUtil;

public final class PermissionUtil$$ExternalSyntheticApiModelOutline0 {
}
