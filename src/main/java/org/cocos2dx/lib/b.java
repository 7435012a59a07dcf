/*
 * Holds an l, a c_2 and three longs, which start as null or zero; the constructor calls a(), whose
 * body is empty.
 */
package org.cocos2dx.lib;

import com.loopj.android.http.c_2;
import com.loopj.android.http.l;

class b
{
    l                a              = null;
    c_2              b              = null;
    long             c              = 0;
    long             d              = 0;
    long             e              = 0;

    b() { a(); }

    void a()
    {
    }
}
