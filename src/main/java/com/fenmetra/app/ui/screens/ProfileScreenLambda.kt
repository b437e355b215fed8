package com.fenmetra.app.ui.screens

import androidx.compose.runtime.Composer

/**
 * Recomposition callback that calls [profileScreenContent] again with the captured arguments.
 */
internal class ProfileScreenLambda(
    val firstText: String,
    val secondText: String,
    val thirdText: String,
    val fourthText: String,
    val flag: Boolean,
    val firstAction: () -> Unit,
    val secondAction: () -> Unit,
    val changedFlags: Int,
    val defaultFlags: Int
) : Function2<Composer?, Int, Unit> {

    /**
     * Arguments are passed on in the same order as profileScreenContent's parameters, with
     * composer and force added last, so any change to that signature must be mirrored here.
     */
    override operator fun invoke(composer: Composer?, force: Int) = profileScreenContent(firstText, secondText, thirdText, fourthText, flag, firstAction, secondAction, changedFlags, defaultFlags, composer, force)
}
