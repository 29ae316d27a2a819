/*
 * Entry activity that enables edge-to-edge drawing and then sets TalriRenApp as its Compose
 * content.
 */
package de.talriren.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { TalriRenApp() }
    }
}
