/*
 * Defines the two kinds of action offered on the dashboard: tasks and appointments.
 */
package com.braletix.mobile.msales.ui.dashboard;

public enum ActionType {
    TASK,
    APPOINTMENT
}
