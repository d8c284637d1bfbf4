package com.calnerel.main

import android.app.Activity

/**
 * The launcher activity; the player notification and push messages open it.
 */
class PlayerActivity : Activity()
