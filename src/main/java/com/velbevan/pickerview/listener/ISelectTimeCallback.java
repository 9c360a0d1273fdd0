/*
 * Notification, with no arguments, that the time selected on the wheels has changed.
 */
package com.velbevan.pickerview.listener;

public interface ISelectTimeCallback {

		void onTimeSelectChanged();
}
