// Stand-in for Kotpref's gson-support module (not served): the Gson instance that Kotpref's Gson preferences use.
package com.chibatching.kotpref.gsonpref

import com.chibatching.kotpref.Kotpref
import com.google.gson.Gson

private var kotprefGson: Gson? = null

var Kotpref.gson: Gson?
    get() = kotprefGson
    set(value) {
        kotprefGson = value
    }
