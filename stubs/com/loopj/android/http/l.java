// Stand-in for a class of the shrunk async-http library: only a type, held by org.cocos2dx.lib.b.
package com.loopj.android.http;

public class l {
}
