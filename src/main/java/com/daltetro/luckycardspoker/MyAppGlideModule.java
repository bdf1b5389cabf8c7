package com.daltetro.luckycardspoker;

import c.c.a.e.a_2;

/**
 * Declares no members of its own, so all of its behaviour comes from its superclass.
 */
public final class MyAppGlideModule extends a_2 {
}
