// Stand-in for the Easemob SDK: the checked exception of its group calls (none fails here).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
}
