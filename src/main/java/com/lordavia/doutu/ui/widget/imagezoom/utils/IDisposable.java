/*
 * Declares a single release hook so holders can free an object's resources.
 */
package com.lordavia.doutu.ui.widget.imagezoom.utils;

public interface IDisposable {
	public void dispose();
}
