// Stand-in for LeanCloud's save callback: done(null) means saved.
package com.avos.avoscloud;

public abstract class SaveCallback {
	public abstract void done(AVException e);
}
