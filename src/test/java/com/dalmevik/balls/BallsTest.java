/*
 * Drives the game's activities under Robolectric and checks them through their views,
 * BallsActivity's static state, the BallsActivity preferences file and v1.b_2's static achievement
 * and score maps. setUp logs each media source a shadow MediaPlayer opens, so played can count how
 * often a tune or effect started, and it clears state that would carry over between tests. game
 * builds an activity and only then overwrites its board. tap clicks a cell and runs the main
 * looper on, so whatever the click posts has happened before the test looks.
 */
package com.dalmevik.balls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import v1.b_2;

@RunWith(RobolectricTestRunner.class)
public class BallsTest {
    /**
     * Every source a shadow MediaPlayer is given, in order; a source appears once for each player
     * created for it.
     */
    private final List<DataSource> played = new ArrayList<>();
    private ActivityController<BallsActivity> game;

    @Before
    public void setUp() {
        // From here on, each MediaPlayer.create finds its source playable, 60 seconds long with no
        // preparation delay, and logs it first.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        // Otherwise MusicPlayer's static player would outlive the last test, and play would skip a
        // tune already looping, leaving its count at 0.
        MusicPlayer.stop();
        // h1.e_2 keeps its signed-in flag in a static field, so signing out this one instance
        // signs out every client a later test creates.
        new h1.e_2().signOut();
        // v1.b_2 keeps these in static maps that would otherwise carry over between tests.
        b_2.j.steps.clear();
        b_2.j.unlocked.clear();
        b_2.m.scores.clear();
    }

    private int played(int rawId) {
        // A raw resource is logged under its android.resource URI, built from the package name and
        // the id, so equal sources are counted.
        DataSource source = DataSource.toDataSource("android.resource://com.dalmevik.balls/" + rawId);
        return (int) played.stream().filter(source::equals).count();
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock on by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static Start menu() {
        return start(Start.class, null);
    }

    /** A new game whose board and next colours are then set to the rows given, from the top. */
    private BallsActivity game(String... rows) {
        // The controller stays in the field so a test can pause and stop this activity later;
        // setup has already run when the board below replaces the activity's own.
        game = Robolectric.buildActivity(BallsActivity.class).setup();
        // Always 10 by 10, whatever the game's size; a row string shorter than ten leaves the rest
        // of its row 0, and "" leaves the whole row empty.
        BallsActivity.board = new byte[10][10];
        for (int row = 0; row < rows.length; row++)
            for (int col = 0; col < rows[row].length(); col++)
                BallsActivity.board[row][col] = (byte) (rows[row].charAt(col) - '0');
        // Colour 8 lies outside the 1 to 6 a default game draws, so count(8) finds the balls a
        // move spawns.
        BallsActivity.nextColors = new byte[]{8, 8, 8};
        return game.get();
    }

    /** A full board where no two neighbours share a colour. */
    private BallsActivity fullGame() {
        BallsActivity game = game();
        // (col + 2 * row) % 4 + 1 shifts by two each row: row 0 reads 1 2 3 4 1 and row 1 reads 3
        // 4 1 2 3. No two touching cells match, even diagonally, so no line can form.
        for (int row = 0; row < 10; row++)
            for (int col = 0; col < 10; col++)
                BallsActivity.board[row][col] = (byte) ((col + 2 * row) % 4 + 1);
        return game;
    }

    private static void tap(Activity game, int row, int col) {
        GridView grid = game.findViewById(R.id.ball_grid);
        // Positions run row by row, so cell (row, col) is row * boardSize + col; on a 9-wide board
        // (2, 3) is 21.
        grid.performItemClick(null, row * BallsActivity.boardSize + col, 0);
        idle(1000);
    }

    private static Bitmap image(Activity game, int gridId, int position) {
        View view = ((GridView) game.findViewById(gridId)).getAdapter().getView(position, null, null);
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static int count(int color) {
        int n = 0;
        for (byte[] row : BallsActivity.board)
            for (byte cell : row)
                if (cell == color)
                    n++;
        return n;
    }

    private static Intent started(Activity activity) {
        // Each call removes the intent it returns, so the next call sees the following one, or
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String saved(String key) {
        // A missing key reads as "null" through String.valueOf, which keeps it apart from a stored
        // empty string.
        return String.valueOf(RuntimeEnvironment.getApplication()
                .getSharedPreferences("BallsActivity", 0).getAll().get(key));
    }

    @Test
    public void menuShowsItsButtonsAndContinueOnlyForASavedGame() {
        Start start = menu();
        for (int id : new int[]{R.id.new_button, R.id.scores, R.id.settings_button, R.id.achievs,
                R.id.dalmevik, R.id.sign_in_button})
            assertEquals(View.VISIBLE, start.findViewById(id).getVisibility());
        assertEquals("v1.0", ((TextView) start.findViewById(R.id.version)).getText().toString());
        assertEquals(View.INVISIBLE, start.findViewById(R.id.continue_button).getVisibility());
        assertEquals(1, played(R.raw.main));

        // Any "balls" entry, here a one-cell board, counts as a saved game; a new menu is started
        // to read it.
        start.getSharedPreferences("BallsActivity", 0).edit().putString("balls", "1").apply();
        assertEquals(View.VISIBLE, menu().findViewById(R.id.continue_button).getVisibility());
    }

    @Test
    public void newGameDialogStoresTheChoiceAndStartsAFreshBoard() {
        Start start = menu();
        click(start, R.id.new_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio9).performClick();
        ((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(2);
        // Progress 2 is expected to read as 7 colours, both in the dialog and in Prefs afterwards.
        assertEquals("7", ((TextView) dialog.findViewById(R.id.colortext)).getText().toString());
        // Choosing the size both stores 9 and starts the game, whose intent is launched below.
        dialog.findViewById(R.id.size9).performClick();

        assertEquals(9, Prefs.getBoardSize(start));
        assertEquals(7, Prefs.getColorCount(start));
        start(BallsActivity.class, started(start));
        assertEquals(9, BallsActivity.boardSize);
        assertEquals(0, BallsActivity.score);
        assertEquals(6, 100 - count(0));
        // Row 9 and column 9 of the array lie outside a 9x9 board, so every one of those cells
        // must stay 0.
        for (int i = 0; i < 10; i++)
            assertEquals(0, BallsActivity.board[i][9] + BallsActivity.board[9][i]);
    }

    @Test
    public void aTapSelectsAndAReachableTapMovesBringingThePreviewedBalls() {
        // Colour 2 at (8, 9) and colour 3 at (9, 8) wall in the corner (9, 9), so the second tap
        // finds no path.
        BallsActivity game = game("1", "", "", "", "", "", "", "", "0000000002", "0000000030");
        assertEquals(1, played(R.raw.game));
        tap(game, 0, 0);
        assertEquals(1, played(R.raw.press));
        // An unreachable target plays the noway effect and leaves the selected ball at (0, 0).
        tap(game, 9, 9);
        assertEquals(1, played(R.raw.noway));
        assertEquals(1, BallsActivity.board[0][0]);

        Bitmap preview = image(game, R.id.nextball_grid, 0);
        tap(game, 0, 5);
        assertEquals(0, BallsActivity.board[0][0]);
        assertEquals(1, BallsActivity.board[0][5]);
        // A move that clears nothing brings in the three previewed balls of colour 8.
        assertEquals(3, count(8));
        int spawned = 0;
        while (BallsActivity.board[spawned / 10][spawned % 10] != 8)
            spawned++;
        // assertSame wants the very same Bitmap object, so both adapters must share one image per
        // colour.
        assertSame(preview, image(game, R.id.ball_grid, spawned));
        for (byte color : BallsActivity.nextColors)
            assertTrue(color >= 1 && color <= 6);
    }

    @Test
    public void aLineOfFiveClearsAndScores() {
        // Colour 1 at (0, 4) moves down to (4, 4) and completes row 4 as five.
        BallsActivity game = game("00001", "", "", "", "1111");
        tap(game, 0, 4);
        tap(game, 4, 4);
        // The board ends empty, so a move that clears a line brings in no new balls.
        assertEquals(0, 100 - count(0));
        assertEquals(10, BallsActivity.score);
        assertEquals(1, played(R.raw.line));
        assertEquals("Score: 10", ((TextView) game.findViewById(R.id.score)).getText().toString());
    }

    @Test
    public void undoBringsBackTheMoveBefore() {
        BallsActivity game = game("1");
        BallsActivity.score = 20;
        tap(game, 0, 0);
        tap(game, 5, 5);
        // Set after the move, so the undo must bring back the 20 saved with the move rather than
        // keep 30.
        BallsActivity.score = 30;
        click(game, R.id.undo);
        assertEquals(1, BallsActivity.board[0][0]);
        // One ball left means the three balls the move spawned go as well.
        assertEquals(1, 100 - count(0));
        assertArrayEquals(new byte[]{8, 8, 8}, BallsActivity.nextColors);
        assertEquals(20, BallsActivity.score);
    }

    @Test
    public void leavingSavesTheGameAndContinueOpensIt() {
        game("", "", "", "0000000500", "", "", "", "", "", "0000000001");
        // The array is replaced below rather than cleared, so this reference keeps the board as it
        // was left.
        byte[][] board = BallsActivity.board;
        BallsActivity.score = 40;
        // Leaving through pause and stop is expected to save; the statics are then wiped, so only
        // loading can bring them back.
        game.pause().stop();
        BallsActivity.board = new byte[10][10];
        BallsActivity.score = 0;

        Start start = menu();
        assertEquals(View.VISIBLE, start.findViewById(R.id.continue_button).getVisibility());
        click(start, R.id.continue_button);
        Intent resume = started(start);
        start(BallsActivity.class, resume);
        assertArrayEquals(board, BallsActivity.board);
        assertEquals(40, BallsActivity.score);

        // A fresh process restored straight into the game has no next colours yet.
        BallsActivity.nextColors = new byte[3];
        BallsActivity restored = start(BallsActivity.class, resume);
        // The colour 1 ball at (9, 9) moves to (0, 0) while all three next colours are 0; the move
        // must go through without raising the score.
        tap(restored, 9, 9);
        tap(restored, 0, 0);
        assertEquals(40, BallsActivity.score);
    }

    @Test
    public void aFullBoardEndsTheGameWithFireworksForANewBest() {
        BallsActivity game = fullGame();
        BallsActivity.board[0][1] = 0;
        BallsActivity.score = 50;
        BallsActivity.bestScore = 10;
        // The colour 1 ball at (0, 0) moves into the only gap at (0, 1) without making a line.
        // That leaves only (0, 0) free for the three balls to come, and the game ends.
        tap(game, 0, 0);
        tap(game, 0, 1);
        assertTrue(game.isFinishing());
        // 50 beats the best of 10, so it becomes the best and the Firework screen starts.
        assertEquals(50, BallsActivity.bestScore);
        Intent fireworks = started(game);
        assertEquals(Firework.class.getName(), fireworks.getComponent().getClassName());
        // Pausing the ended game saves an empty board and the best of 50.
        this.game.pause();
        assertEquals("", saved("balls"));
        assertEquals("50", saved("best"));

        Firework firework = start(Firework.class, fireworks);
        assertEquals(1, played(R.raw.congrats));
        assertTrue(((ViewGroup) firework.findViewById(android.R.id.content)).getChildAt(0) instanceof BoardView);
        // sprites is static and may still hold sprites, so it is emptied before the draw whose
        // result is counted.
        BoardView.sprites.clear();
        // Drawn before its size is known, as a first frame may be.
        new BoardView(firework).draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // That first draw must launch at least ten sprites, all of them particles.
        assertTrue(BoardView.sprites.size() >= 10);
        assertTrue(BoardView.sprites.stream().allMatch(sprite -> sprite instanceof Particle));
    }

    @Test
    public void rateOpensOnceAfterFireworksAndLeadsToTheStore() {
        ActivityController<Firework> fireworks = Robolectric.buildActivity(Firework.class).setup();
        // The first Firework to stop starts Rate; the second below starts nothing, so the prompt
        // comes once.
        fireworks.pause().stop();
        Intent rate = started(fireworks.get());
        assertEquals(Rate.class.getName(), rate.getComponent().getClassName());
        Firework again = Robolectric.buildActivity(Firework.class).setup().pause().stop().get();
        assertNull(started(again));

        Rate prompt = start(Rate.class, rate);
        click(prompt, R.id.rate_button);
        assertEquals("market://details?id=com.dalmevik.balls", started(prompt).getDataString());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void settingsTurnOffMusicSoundsAndHints() {
        Prefs prefs = start(Prefs.class, null);
        for (String key : new String[]{"colorblind", "football", "grid"})
            assertTrue(prefs.findPreference(key) instanceof CheckBoxPreference);
        for (String key : new String[]{"music", "sounds", "showhints"})
            ((CheckBoxPreference) prefs.findPreference(key)).setChecked(false);

        BallsActivity game = game("1");
        tap(game, 0, 0);
        // With music and sounds off, neither the game tune nor the press effect opens a player.
        assertEquals(0, played(R.raw.game) + played(R.raw.press));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.nextball_grid).getVisibility());
    }

    @Test
    public void signInHidesTheButtonHoldsForTheGameAndEndsOnSignOut() {
        Start start = menu();
        // The menu's sign-in hides its button, and a game started afterwards is already signed in
        // through h1.e_2's static flag.
        click(start, R.id.sign_in_button);
        assertEquals(View.GONE, start.findViewById(R.id.sign_in_button).getVisibility());
        assertTrue(start(BallsActivity.class, null).isSignedIn());

        // A result of RESULT_SIGNED_OUT signs the menu out and shows the button again; the request
        // code 2 plays no part in GamesHelper.onActivityResult.
        start.onActivityResult(2, GamesHelper.RESULT_SIGNED_OUT, null);
        assertEquals(View.VISIBLE, start.findViewById(R.id.sign_in_button).getVisibility());
        assertFalse(start.isSignedIn());
    }

    @Test
    public void scoresSubmitAndOpenLeaderboardsOnceSignedIn() {
        Start start = menu();
        click(start, R.id.scores);
        assertTrue(start.isSignedIn());
        assertNull(started(start));

        // The first click only signed in; now a 9x9 score of 120 reaches the 9x9 leaderboard and
        // the leaderboards screen opens.
        BallsActivity.score = 120;
        BallsActivity.boardSize = 9;
        click(start, R.id.scores);
        assertEquals(120L, (long) b_2.m.scores.get(start.getString(R.string.leaderboard_top_players_9x9)));
        assertEquals("v1.SHOW_LEADERBOARDS", started(start).getAction());

        // game() starts a 10x10 game, so the 30 submitted on leaving goes to the 10x10
        // leaderboard, apart from the 9x9 entry.
        game();
        BallsActivity.score = 30;
        game.pause().stop();
        assertEquals(30L, (long) b_2.m.scores.get(start.getString(R.string.leaderboard_top_players_10x10)));
    }

    @Test
    public void achievementsOpenOnceSignedInAndTheGameUnlocksThem() {
        Start start = menu();
        click(start, R.id.achievs);
        assertTrue(start.isSignedIn());
        click(start, R.id.achievs);
        assertEquals("v1.SHOW_ACHIEVEMENTS", started(start).getAction());
        // Continuing a game adds one step to achievement_100_times.
        click(start, R.id.continue_button);
        assertEquals(1, (int) b_2.j.steps.get(start.getString(R.string.achievement_100_times)));

        // Row 4 holds seven with a gap at column 3, which column 3 completes to five.
        BallsActivity game = game("0000000001", "", "", "", "1110111", "0001", "0001", "0001", "0001");
        BallsActivity.score = 49990;
        // The ball at (0, 9) moves to (4, 3), making seven in row 4 and five in column 3, rows 4
        // to 8, in one move.
        tap(game, 0, 9);
        tap(game, 4, 3);
        // Seven scores 20 and five scores 10, as the length table below gives, so 49990 becomes
        // 50020 and passes 50000.
        assertEquals(50020, BallsActivity.score);
        for (int id : new int[]{R.string.achievement_collapse_7, R.string.achievement_combo_5x5,
                R.string.achievement_score_50000})
            assertTrue(b_2.j.unlocked.contains(start.getString(id)));
    }

    @Test
    public void adsLoadAtMenuStartAndShowOnceOnAStartWithABannerLater() {
        Start.interstitialAd = null;
        menu();
        // The interstitial loads at once, so starting the menu shows it as one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        // One that loads only after the menu has started shows when the game starts.
        Start.interstitialAd = new t0.a_2();
        BallsActivity game = game();
        assertEquals(2, ShadowToast.shownToastCount());
        TextView banner = game.findViewById(R.id.adView);
        // The banner must still be empty 29 seconds after the game starts and show "Ad" by 30.
        idle(29000);
        assertEquals("", banner.getText().toString());
        idle(1000);
        assertEquals("Ad", banner.getText().toString());
    }

    @Test
    public void moreGamesOpensThePublishersPageWhereSomethingCan() {
        Start start = menu();
        click(start, R.id.dalmevik);
        assertEquals("market://search?q=pub:ExampleDev", started(start).getDataString());
        // From now on an intent no activity resolves makes startActivity throw
        // ActivityNotFoundException, so the second click must catch it and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(start, R.id.dalmevik);
        assertNull(started(start));
    }

    @Test
    public void findPathKeepsToTheBoardAndGoesRoundWalls() {
        // Column 1 walls off (0, 0) from (0, 2) on a 9x9 board; a 10x10 board goes round by row 9.
        BallsActivity game = game("21", "01", "01", "01", "01", "01", "01", "01", "01");
        // The array stays 10 by 10, so moveBall must bound its search by boardSize, not by the
        // array's size.
        BallsActivity.boardSize = 9;
        assertFalse(game.moveBall(0, 0, 0, 2));
        BallsActivity.boardSize = 10;
        // On the 10x10 board the ball goes round through row 9; moveBall answers at once, and
        // idling lets the ball arrive.
        assertTrue(game.moveBall(0, 0, 0, 2));
        idle(1000);
        assertEquals(2, BallsActivity.board[0][2]);
    }

    @Test
    public void linesClearInEveryDirectionAndScoreByLength() {
        BallsActivity game = game();
        // Points by line length from 5 to 10: five scores 10, seven 20, ten 100.
        int[] scores = {10, 15, 20, 30, 50, 100};
        for (int n = 5; n <= 10; n++) {
            BallsActivity.score = 0;
            for (int col = 0; col < n; col++)
                BallsActivity.board[0][col] = 3;
            // Checked from the line's last cell, (0, n-1), the whole row of n clears, and the
            // return counts lines, not balls.
            assertEquals(1, game.checkAndClearLines(0, n - 1));
            assertEquals(scores[n - 5], BallsActivity.score);
            assertEquals(0, 100 - count(0));
        }
        // Four in column 3 falls short of five, so nothing clears and the four balls stay.
        BallsActivity.board[0][3] = BallsActivity.board[1][3] = BallsActivity.board[2][3] = BallsActivity.board[3][3] = 3;
        assertEquals(0, game.checkAndClearLines(0, 3));
        assertEquals(4, count(3));

        // A star of four lines of five meeting at (4, 4).
        BallsActivity.board = new byte[10][10];
        BallsActivity.score = 0;
        // Column 4 from row 0, row 4 from column 0, the diagonal down to (4, 4) and the one up
        // from (8, 0) all share the cell (4, 4).
        for (int i = 0; i <= 4; i++)
            BallsActivity.board[i][4] = BallsActivity.board[4][i] = BallsActivity.board[i][i]
                    = BallsActivity.board[4 + i][4 - i] = 2;
        assertEquals(4, game.checkAndClearLines(4, 4));
        // Four lines of five give 4 * 10 = 40, with nothing added for clearing them together.
        assertEquals(40, BallsActivity.score);
        assertEquals(0, count(2));
    }

    @Test
    public void undoKeepsTwentyMoves() {
        BallsActivity game = game("1");
        for (int move = 0; move <= 20; move++) {
            BallsActivity.score = move;
            game.moveBall(0, 0, 0, 1);
        }
        for (int undo = 0; undo <= 20; undo++)
            click(game, R.id.undo);
        // Move k was made with score k. Only the last 20 moves are kept, so the deepest undo
        // brings back the 1 saved with move 1, and the extra undo leaves it there.
        assertEquals(1, BallsActivity.score);
    }

    @Test
    public void parseBoardLeavesMissingCellsEmptyAndIgnoresExtraOnes() {
        // 101 digits: the first 100 fill the cells row by row, so the 3 lands at (9, 9) and the
        // trailing 4 is ignored.
        byte[][] board = game().parseBoard("12" + "0".repeat(97) + "34");
        assertEquals(1, board[0][0]);
        assertEquals(2, board[0][1]);
        assertEquals(3, board[9][9]);
        assertEquals(0, game().parseBoard("5")[9][9]);
    }

    @Test
    public void aFullBoardWithoutANewBestEndsQuietly() {
        BallsActivity game = fullGame();
        BallsActivity.score = 5;
        BallsActivity.bestScore = 10;
        // With no free cell, spawnBall returns false and ends the game.
        assertFalse(game.spawnBall(0));
        assertTrue(game.isFinishing());
        // 5 stays below the best of 10, so no Firework starts and the best is kept.
        assertNull(started(game));
        assertEquals(10, BallsActivity.bestScore);
        this.game.pause();
        assertEquals("", saved("balls"));
    }

    @Test
    public void prefsStoreBoardSizeAndColourCount() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(10, Prefs.getBoardSize(context));
        assertEquals(6, Prefs.getColorCount(context));
        Prefs.setBoardSize(context, 9);
        Prefs.setColorCount(context, 8);
        assertEquals(9, Prefs.getBoardSize(context));
        assertEquals(8, Prefs.getColorCount(context));
        // Writing 10 back after 9 shows the value is stored, not a default returned when unset.
        Prefs.setBoardSize(context, 10);
        assertEquals(10, Prefs.getBoardSize(context));
    }
}
