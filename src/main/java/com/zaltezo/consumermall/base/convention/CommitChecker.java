/*
 * Reports whether the current input is valid before it is committed.
 */
package com.zaltezo.consumermall.base.convention;

/**
 * 功能：描述，提交的过程中是否有效的检验器
 */

public interface CommitChecker {
    boolean isValidity();
}
