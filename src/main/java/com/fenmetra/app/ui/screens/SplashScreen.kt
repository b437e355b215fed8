/*
 * Draws a fixed splash: the logo is centered on a white background, with a small gap and a tagline
 * in softened indigo beneath it. It takes no parameters and holds no state, so it looks the same
 * on every composition.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenmetra.app.R
import com.fenmetra.app.ui.theme.Indigo as indigo

@Composable
fun SplashScreen() {
    // The splash shows the logo art on a white background, centered.
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With contentDescription null, accessibility services treat the logo as decorative and
        // announce only the tagline below it.
        Image(
            painter = painterResource(R.drawable.img_docutrack_logo),
            contentDescription = null,
            modifier = Modifier.size(220.dp)
        )
        Spacer(Modifier.height(12.dp))
        // Copying indigo at alpha 0.85 lightens the tagline slightly against the white background
        // without changing the theme color itself.
        Text(
            "Tidy, traceable document archiving",
            color = indigo.copy(alpha = 0.85f),
            fontSize = 13.sp
        )
    }
}
