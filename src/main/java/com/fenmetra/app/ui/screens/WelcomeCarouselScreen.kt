/*
 * Shows a swipeable onboarding pager built from a fixed list of pages, with page dots and a bottom
 * button driven by the same pager state. The page count, the dots and the last-page test all come
 * from the size of welcomePages, so they stay in step when entries change. Skip and finish are
 * separate callbacks, so the caller can route them differently.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.theme.BorderLight as borderLight
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.Surface as surface
import com.fenmetra.app.ui.theme.TextMuted as textMuted
import com.fenmetra.app.ui.tr
import kotlinx.coroutines.launch

/**
 * Holds translation keys rather than text; tr turns titleKey and descKey into text when the page
 * is drawn.
 */
private data class WelcomePage(val icon: String, val titleKey: String, val descKey: String)

/**
 * The list order sets both the swipe order and the dot order.
 */
private val welcomePages = listOf(
    WelcomePage("inventory_2", "welcome_1_title", "welcome_1_desc"),
    WelcomePage("checklist", "welcome_2_title", "welcome_2_desc"),
    WelcomePage("lock", "welcome_3_title", "welcome_3_desc")
)

// Onboarding carousel: skip link, swipeable pages, page dots and a next / get-started button
@Composable
fun WelcomeCarouselScreen(onSkip: () -> Unit, onFinish: () -> Unit) {
    /**
     * The page count is read from the list size, so adding a WelcomePage also lengthens the pager.
     */
    val pagerState = rememberPagerState(pageCount = { welcomePages.size })
    val scope = rememberCoroutineScope()
    /**
     * This is recomputed on each recomposition as currentPage changes; with three pages it is true
     * only when currentPage is 2.
     */
    val isLastPage = pagerState.currentPage == welcomePages.size - 1

    Column(
        Modifier
            .fillMaxSize()
            .background(surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Arrangement.End places the skip link at the right edge of the top bar.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Calls onSkip straight away without touching pager state.
            Text(
                tr("skip"),
                Modifier.clickable { onSkip() },
                color = textMuted,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

        // weight(1f) gives the pager the height left over by the skip row, the dots and the
        // button.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        ) { page ->
            val welcomePage = welcomePages[page]

            Column(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = 32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    tr(welcomePage.titleKey),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    tr(welcomePage.descKey),
                    Modifier.padding(top = 12.dp),
                    color = textMuted,
                    fontSize = 14.sp
                )
            }
        }

        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Draws one dot per page, and each dot compares its own index with the current page.
            for (i in welcomePages.indices) {
                val selected = i == pagerState.currentPage

                // Padding comes before size, so each dot keeps 4 dp of space around it; the
                // current dot grows from 7 to 9 dp and turns indigo.
                Box(
                    Modifier
                        .padding(4.dp)
                        .size(if (selected) 9.dp else 7.dp)
                        .clip(CircleShape)
                        .background(if (selected) indigo else borderLight)
                )
            }
        }

        Box(
            Modifier
                .padding(horizontal = 20.dp, vertical = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Both the label and the click action depend on isLastPage.
            PrimaryButton(
                tr(if (isLastPage) "get_started" else "onboarding_next"),
                Modifier.fillMaxWidth(),
                {
                    if (isLastPage) onFinish()
                    else scope.launch {
                        // currentPage + 1 never passes the last index, because the last page calls
                        // onFinish instead.
                        pagerState.animateScrollToPage(pagerState.currentPage + 1)
                    }
                }
            )
        }
    }
}
