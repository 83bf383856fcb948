/*
 * Declares a class with no fields or methods, so it has no behavior.
 */
package com.talmerel.q_3i.util;

public class AlarmReceiver {
}
