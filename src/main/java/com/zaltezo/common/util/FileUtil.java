/*
 * Empty utility class declaring no members.
 */
package com.zaltezo.common.util;

public class FileUtil {
}
