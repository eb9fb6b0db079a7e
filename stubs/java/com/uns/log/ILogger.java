/*
 * Stand-in for the com.uns logging library's logger interface (not served by any registry).
 */
package com.uns.log;

public interface ILogger {
	void e(String msg);
}
