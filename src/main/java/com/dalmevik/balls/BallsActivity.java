/*
 * Runs a color-lines game on a square byte board of 9 or 10 cells a side, where 0 is empty and
 * 1..colorCount are ball colors. A tap on a ball selects it; a tap on an empty cell asks findPath
 * for a route, saves an undo state, and then moveRunnable steps the ball one cell per posted
 * message. When the ball arrives, checkAndClearLines scores any line of five or more, and if none
 * cleared, three new balls are spawned. The board, score and next colors are static, so other
 * classes such as the grid view and the firework screen read them directly. onPause writes the
 * board and scores to the activity's preferences for loadGame.
 */
package com.dalmevik.balls;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Stack;

public class BallsActivity extends BaseActivity {

	/**
	 * Three undo stacks kept in step: saveUndoState pushes to all three and trims all three
	 * together, and undo pops all three, so entry k in each belongs to the same move. Being
	 * static, they outlive a recreated activity in the same process.
	 */
	private static final Stack boardHistory = new Stack();
	public static int boardSize = 10;
	public static int colorCount = 6;
	/**
	 * Always allocated 10 by 10, even in 9-cell mode; boardSize limits the part in play, while the
	 * save string and newGame cover all 100 cells.
	 */
	public static byte[][] board = new byte[boardSize][boardSize];
	private static final Stack nextColorsHistory = new Stack();
	private static final Stack scoreHistory = new Stack();
	/**
	 * Colors of the three balls spawned after a move that clears nothing; 0 means not yet filled.
	 */
	public static byte[] nextColors = new byte[3];
	/**
	 * Indexed by line length minus 5: a line of 5 gives 10, a line of 8 gives 30 and a line of 10
	 * gives 100. A line cannot exceed 10 cells, so the index stays within 0..5.
	 */
	private static final int[] LINE_SCORES = new int[]{10, 15, 20, 30, 50, 100};
	private BallAdapter ballAdapter;
	private NextBallAdapter nextBallAdapter;
	public static int score;
	private TextView scoreView;
	private TextView bestView;
	private MyGridView ballGrid;
	private GridView nextBallGrid;
	private Button undoButton;
	/**
	 * -1 means no ball is selected; selectedCol is only read while selectedRow is set.
	 */
	private int selectedRow = -1;
	private int selectedCol;
	private byte[][] scratchBoard;
	/**
	 * Route filled by findPath as its recursion unwinds: path[0] is the destination and
	 * path[pathLength] is the start.
	 */
	private byte[][] path;
	private int pathLength;
	
	private AdView adView;
	
	public static int bestScore;
	private boolean score50000Reached;
	/**
	 * Makes onPause store an empty board, so the next loadGame starts afresh.
	 */
	private boolean gameOver;
	private final Handler handler = new Handler();

	private void bindViews() {
		scoreView = findViewById(R.id.score);
		bestView = findViewById(R.id.best);
		ballGrid = findViewById(R.id.ball_grid);
		nextBallGrid = findViewById(R.id.nextball_grid);
		undoButton = findViewById(R.id.undo);
		adView = findViewById(R.id.adView);
	}

	static void refillNextBalls() {
		for (int i = 0; i < 3; i++) {
			// Adding 1 keeps 0 free for empty cells: with 6 colors each value is 1..6.
			nextColors[i] = (byte) (RandomUtil.nextInt(colorCount) + 1);
		}
	}

	private void placeBall(int row, int col) {
		// Takes off the 10 that cellTapped adds to flash a selected ball, restoring its color.
		byte v = (byte) (board[row][col] - 10);
		setCell(row, col, v);
	}

	private void onUndoClick(View v) {
		undo();
	}

	private void onBallClick(AdapterView<?> parent, View view, int position, long id) {
	
		// Positions run row by row: on a 10-wide board position 23 is row 2, column 3; on a 9-wide
		// board it is row 2, column 5.
		cellTapped(position / boardSize, position % boardSize);

	}

	private static void onAdsReady(o0.b_2 status) {
		
	}

	private void loadBannerAd() {
		
		if (adView != null) {
			i0.f_2 request = new i0.f_2.a_2().c();

			adView.b(request);
		}
	}

	private void onLineCleared(int n) {
		// n is the line length, which is at least 5 by the checks in checkAndClearLines.
		score += LINE_SCORES[n - 5];
		updateScoreViews();
		SoundPlayer.play(this, R.raw.line);
		if (isSignedIn()) {
			// Lines of 7 to 10 each use their own string resource; lines of 5 or 6 use none.
			if (n == 7)
				v1.b_2.j.c(getApiClient(),getString(R.string.achievement_collapse_7));
			if (n == 8)
				v1.b_2.j.c(getApiClient(),getString(R.string.achievement_collapse_8));
			if (n == 9)
				v1.b_2.j.c(getApiClient(),getString(R.string.achievement_collapse_9));
			if (n == 10)
				v1.b_2.j.c(getApiClient(),getString(R.string.achievement_collapse_10));
			if (score >= 50000 && !score50000Reached) {
				v1.b_2.j.c(getApiClient(),getString(R.string.achievement_score_50000));
				score50000Reached = true;
			}
		}
		refreshAdapters();
	}

	private void loadGame() {
		String s = getPreferences(MODE_PRIVATE).getString("balls", "");
		board = parseBoard(s);
		// parseBoard leaves every cell 0 for an empty string, so a fresh set of balls is spawned
		// to start play.
		if (s.equals(""))
			spawnNextBalls();
		score = getPreferences(MODE_PRIVATE).getInt("score", 0);
		refreshAdapters();
		updateScoreViews();

	}

	// the board is always stored as 10x10
	private String boardToString(byte[][] board) {
		// Writes one digit per cell, 100 characters in all, which parseBoard reads back. A value
		// above 8, such as a ball still carrying the +10 flash, is written as 8, so each cell
		// keeps a single character.
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < 10; row++)
			for (int col = 0; col < 10; col++)
				sb.append(Math.min(board[row][col], 8));
		return sb.toString();
	}

	private byte[][] copyBoard(byte[][] original) {
		// clone on a 2D array copies only the outer array, so each row is cloned too; otherwise
		// undo states would share rows with the live board.
		byte[][] copy = original.clone();
		for (int i = 0; i < original.length; i++)
			copy[i] = original[i].clone();
		return copy;
	}

	private void saveUndoState() {
		scoreHistory.push(score);
		boardHistory.push(copyBoard(board));
		nextColorsHistory.push(nextColors.clone());
		// Caps history at 20 moves by dropping the oldest entry, which a Stack keeps at index 0.
		if (scoreHistory.size() > 20) {
			scoreHistory.remove(0); // delete from bottom
			boardHistory.remove(0);
			nextColorsHistory.remove(0);
		}
	}

	private void undo() {
		// With no history nothing is restored, but the views are still refreshed.
		if (!scoreHistory.isEmpty()) {
			score = ((Integer) scoreHistory.pop()).intValue();
			board = (byte[][]) boardHistory.pop();
			nextColors = (byte[]) nextColorsHistory.pop();
		}
		refreshAdapters();
		updateScoreViews();
	}

	void cellTapped(final int row, final int col) {
		byte ballType = board[row][col];
		// An empty cell with a ball selected starts a move; an empty cell with nothing selected
		// matches neither branch and does nothing.
		if (ballType == 0 && selectedRow != -1) {
			if (!moveBall(selectedRow, selectedCol, row, col)) {
				SoundPlayer.play(this, R.raw.noway);
			}
			return;
		}
		// Tapping any ball, even while another is selected, moves the selection to it.
		if (ballType != 0) {
			selectedRow = row;
			selectedCol = col;
			SoundPlayer.play(this, R.raw.press);
			// The +10 is a brief flash that placeBall removes 50 ms later; both steps go through
			// setCell, so the grid redraws each time.
			setCell(selectedRow, selectedCol, board[selectedRow][selectedCol]
					+ 10);
			handler.postDelayed(new Runnable() {
				public void run() {
					placeBall(row, col);
				}
			}, 50);
		}
	}

	boolean moveBall(int row, int col, int destRow, int destCol) {
		path = new byte[100][2];
		scratchBoard = copyBoard(board);
		// The first findPath call, with dir 0, inspects the start cell itself and would fail on a
		// nonzero value. scratchBoard takes the visit marks so the real board stays untouched.
		scratchBoard[row][col] = 0;
		pathLength = 0;
		path[0][0] = (byte) destRow;
		path[0][1] = (byte) destCol;
		boolean found = findPath(row, col, 0, destRow, destCol);
		if (found) {
			SoundPlayer.play(this, R.raw.press);
			// Saved before any cell moves, so undo returns to the board as it was before this
			// move.
			saveUndoState();
			handler.postDelayed(moveRunnable, 0);
		}
		return found;
	}

	/**
	 * Depth-first search from the cell reached by stepping from (prevRow, prevCol) in direction
	 * dir, where 0 stays put, 1 is left, 2 down, 3 right and 4 up. Visited cells in scratchBoard
	 * become 100, so no cell is entered twice and the search ends. Neighbours are tried first in
	 * the direction that closes the larger gap to the destination, then through the other three.
	 * On success, each frame on the way back appends its own cell, so path[1] is the destination's
	 * neighbour and path[pathLength] is the start.
	 */
	boolean findPath(int prevRow, int prevCol, int dir, int destRow, int destCol) {
		// The loop below can pass values up to 7: for newDir 3 it tries 3, 4, 5 and 6, which
		// become 3, 4, 1 and 2.
		if (dir > 0)
			dir = (dir - 1) % 4 + 1; // wrap the direction into 1..4

		int row, col;
		switch (dir) {
		default:
		case 0:
			row = prevRow;
			col = prevCol;
			break;
		case 1:
			row = prevRow;
			col = prevCol - 1; // left
			break;
		case 2:
			row = prevRow + 1;
			col = prevCol; // down
			break;
		case 3:
			row = prevRow;
			col = prevCol + 1; // right
			break;
		case 4:
			row = prevRow - 1;
			col = prevCol; // up
			break;
		}
		// boardSize, not the array size, bounds the search, so in 9-cell mode the tenth row and
		// column are never entered.
		if (row < 0 || row > boardSize - 1 || col < 0 || col > boardSize - 1)
			return false;
		if (destRow == row && destCol == col)
			return true;
		if (scratchBoard[row][col] != 0)
			return false;
		scratchBoard[row][col] = 100; // mark as visited
		int newDir;
		// Ties go to a horizontal step: with a gap of 2 rows and 2 columns, newDir is 1 or 3.
		if (Math.abs(destRow - row) > Math.abs(destCol - col)) {
			newDir = (row > destRow ? 4 : 2); // top bottom
		} else {
			newDir = (col > destCol ? 1 : 3); // left right
		}
		for (int d = newDir; d <= newDir + 3; d++) {
			if (findPath(row, col, d, destRow, destCol)) {
				path[++pathLength][0] = (byte) row;
				path[pathLength][1] = (byte) col;
				return true;
			}
		}
		return false;
	}

	private final Runnable moveRunnable = new Runnable() {

		public void run() {
			// The previous run moved the ball into path[0], the destination, so the move is
			// complete.
			if (pathLength <= 0) {
				selectedRow = -1;
				// Counts the lines cleared through the destination; only a move that clears
				// nothing brings in new balls.
				int bonus = checkAndClearLines(path[0][0], path[0][1]);
				if (bonus == 0)
					spawnNextBalls();
				if (isSignedIn()) {
					// A count of 2 or 3 means that many lines through one cell cleared at once.
					if (bonus == 2)
						v1.b_2.j.c(getApiClient(),getString(R.string.achievement_combo_5x5));
					if (bonus == 3)
						v1.b_2.j.c(getApiClient(),getString(R.string.achievement_combo_5x5x5));
				}

			} else {
				// Decrementing first makes each step move from path[pathLength + 1] to
				// path[pathLength], walking from the start toward path[0], with each next step 10
				// ms later.
				pathLength--;
				moveCell(path[pathLength + 1][0], path[pathLength + 1][1],
						path[pathLength][0], path[pathLength][1]);
				handler.postDelayed(this, 10);
			}
		}

	};

	/**
	 * For each of four axes (vertical, horizontal and both diagonals), counts the cell plus the
	 * matching neighbours on both sides; an axis that reaches 5 has those neighbours zeroed and is
	 * scored. The centre cell is kept until the end because every comparison reads its color, and
	 * it is cleared only if some line was. Example: five in a row horizontally crossing five
	 * vertically at (row, col) clears both, scores 10 twice and returns 2.
	 */
	int checkAndClearLines(int row, int col) {
		int hor = 1, ver = 1, diag = 1, diag2 = 1, i;
		for (i = 1; i <= boardSize; i++) {
			if (row - i < 0 || board[row - i][col] != board[row][col])
				break;
			ver++;
		}
		for (i = 1; i <= boardSize; i++) {
			if (row + i >= boardSize || board[row + i][col] != board[row][col])
				break;
			ver++;
		}
		int linesCleared = 0;
		if (ver >= 5) {
			for (i = 1; i <= boardSize; i++) {
				if (row - i < 0 || board[row - i][col] != board[row][col])
					break;
				board[row - i][col] = 0;
			}
			for (i = 1; i <= boardSize; i++) {
				if (row + i >= boardSize
						|| board[row + i][col] != board[row][col])
					break;
				board[row + i][col] = 0;
			}
			onLineCleared(ver);
			linesCleared++;
		}
		for (i = 1; i <= boardSize; i++) {
			if (col - i < 0 || board[row][col - i] != board[row][col])
				break;
			hor++;
		}
		for (i = 1; i <= boardSize; i++) {
			if (col + i >= boardSize || board[row][col + i] != board[row][col])
				break;
			hor++;
		}
		if (hor >= 5) {
			for (i = 1; i <= boardSize; i++) {
				if (col - i < 0 || board[row][col - i] != board[row][col])
					break;
				board[row][col - i] = 0;
			}
			for (i = 1; i <= boardSize; i++) {
				if (col + i >= boardSize
						|| board[row][col + i] != board[row][col])
					break;
				board[row][col + i] = 0;
			}
			onLineCleared(hor);
			linesCleared++;
		}
		for (i = 1; i <= boardSize; i++) {
			if (col - i < 0 || row - i < 0
					|| board[row - i][col - i] != board[row][col])
				break;
			diag++;
		}
		for (i = 1; i <= boardSize; i++) {
			if (col + i >= boardSize || row + i >= boardSize
					|| board[row + i][col + i] != board[row][col])
				break;
			diag++;
		}
		if (diag >= 5) {
			for (i = 1; i <= boardSize; i++) {
				if (col - i < 0 || row - i < 0
						|| board[row - i][col - i] != board[row][col])
					break;
				board[row - i][col - i] = 0;
			}
			for (i = 1; i <= boardSize; i++) {
				if (col + i >= boardSize || row + i >= boardSize
						|| board[row + i][col + i] != board[row][col])
					break;
				board[row + i][col + i] = 0;
			}
			onLineCleared(diag);
			linesCleared++;
		}
		for (i = 1; i <= boardSize; i++) {
			if (col - i < 0 || row + i >= boardSize
					|| board[row + i][col - i] != board[row][col])
				break;
			diag2++;
		}
		for (i = 1; i <= boardSize; i++) {
			if (col + i >= boardSize || row - i < 0
					|| board[row - i][col + i] != board[row][col])
				break;
			diag2++;
		}
		if (diag2 >= 5) {
			for (i = 1; i <= boardSize; i++) {
				if (col - i < 0 || row + i >= boardSize
						|| board[row + i][col - i] != board[row][col])
					break;
				board[row + i][col - i] = 0;
			}
			for (i = 1; i <= boardSize; i++) {
				if (col + i >= boardSize || row - i < 0
						|| board[row - i][col + i] != board[row][col])
					break;
				board[row - i][col + i] = 0;
			}
			onLineCleared(diag2);
			linesCleared++;
		}
		if (linesCleared > 0)
			board[row][col] = 0;
		return linesCleared;
	}

	/**
	 * Writes one cell and redraws at once; used for spawns and the selection flash.
	 */
	void setCell(int row, int col, int v) {
		board[row][col] = (byte) v;
		refreshAdapters();
	}

	void endGame() {
		// A new best opens the firework screen before this one closes.
		if (score > bestScore) {
			bestScore = score;
			openFireworkScreen();
		}
		finish();
		// finish only schedules teardown, so onPause runs after gameOver is set and saves an empty
		// board.
		gameOver = true;
	}

	void openFireworkScreen() {
		startActivity(new Intent(this, Firework.class));
	}

	@Override
	public void onSignedIn() {

	}

	/**
	 * Tries up to 1000 random cells to find an empty one. If none is hit, or no cell is empty
	 * after placing the ball and clearing lines, the game ends and false is returned. A line
	 * formed by the spawned ball is cleared and scored like one formed by a move.
	 */
	boolean spawnBall(int n) {
		int row = 0, col = 0;
		for (int i = 0; i < 1000; i++) {
			row = RandomUtil.nextInt(boardSize);
			col = RandomUtil.nextInt(boardSize);
			if (board[row][col] == 0)
				break;
		}
		if (board[row][col] == 0) {
			setCell(row, col, nextColors[n]);
			checkAndClearLines(row, col);
			for (int i = 0; i < boardSize; i++)
				for (int j = 0; j < boardSize; j++)
					if (board[i][j] == 0)
						return true;
		}
		endGame();
		return false;
	}

	void spawnNextBalls() {
		boolean spaceLeft = true;
		// && short-circuits, so once a spawn ends the game the remaining balls are not placed.
		spaceLeft = spaceLeft && spawnBall(0);
		spaceLeft = spaceLeft && spawnBall(1);
		spaceLeft = spaceLeft && spawnBall(2);
		refillNextBalls();
		selectedRow = -1;
		selectedCol = -1;
	}

	@Override
	public void onSignedOut() {

	}

	void moveCell(int srcRow, int srcCol, int destRow, int destCol) {
		board[destRow][destCol] = board[srcRow][srcCol];
		board[srcRow][srcCol] = 0;
		refreshAdapters();
	}

	/**
	 * Clears all 100 cells whatever boardSize is. Two rounds of spawning place six balls, fewer if
	 * they form a line, and score is zeroed afterwards so the points from such lines are dropped.
	 */
	void newGame() {
		for (int i = 0; i <= 9; i++)
			for (int j = 0; j <= 9; j++)
				board[i][j] = 0;
		nextColorsHistory.clear();
		scoreHistory.clear();
		boardHistory.clear();
		gameOver = false;
		spawnNextBalls();
		spawnNextBalls();
		score = 0;
		refreshAdapters();
		updateScoreViews();
	}

	/**
	 * Reverses boardToString: character i fills row i / 10, column i % 10, so "03" puts color 3 at
	 * row 0, column 1. A shorter string leaves the remaining cells 0, and characters past 100 are
	 * ignored.
	 */
	byte[][] parseBoard(String s) {
		byte[][] board = new byte[10][10];
		for (int i = 0; i < Math.min(s.length(), 100); i++) {
			board[i / 10][i % 10] = (byte) (s.charAt(i) - '0');
		}
		return board;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDelegate().setMaxAutoSignInAttempts(0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		bindViews();

		// Read before the grid is set up, since the column count depends on boardSize.
		boardSize = Prefs.getBoardSize(this);
		colorCount = Prefs.getColorCount(this);
		// Start fills them before launching; a fresh process restored straight into this screen has not.
		if (nextColors[0] == 0)
			refillNextBalls();
		ballGrid.setNumColumns(boardSize);
		ballGrid.setGridEnabled(Prefs.isGridShown(this));
		ballAdapter = new BallAdapter(this);
		ballGrid.setAdapter(this.ballAdapter);
		undoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onUndoClick(v); 
			}
		});
		ballGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onBallClick(parent, view, position, id); 
			}
		});
		nextBallAdapter = new NextBallAdapter(this);
		
		bestScore = getPreferences(MODE_PRIVATE).getInt("best", 0);
		// The default 1 starts a new game and -1 resumes the saved one; any other value does
		// neither.
		int mode = getIntent().getIntExtra("com.dalmevik.balls.mode", 1);

		switch (mode) {
		case 1:
			newGame();
			break;
		case -1:
			loadGame();
			break;
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Rewrites the launch intent so a recreated activity resumes the saved game instead of
		// starting over.
		getIntent().putExtra("com.dalmevik.balls.mode", -1);
		MusicPlayer.play(this, R.raw.game);
		
		MobileAds.a(this, initializationStatus -> onAdsReady(initializationStatus));
		
		
		handler.postDelayed(new Runnable() {
			public void run() {
				loadBannerAd(); 
				}
		}, 30000);
	}

	@Override
	protected void onPause() {
		// Saved on every pause so loadGame can resume; an ended game saves "" so that resuming
		// starts fresh.
		getPreferences(MODE_PRIVATE)
				.edit()
				.putString("balls", gameOver ? "" : boardToString(board))
				.putInt("score", score).putInt("best", bestScore).apply();
		MusicPlayer.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on resume so a change made in the settings screen applies on return.
		ballGrid.setGridEnabled(Prefs.isGridShown(this));
		MusicPlayer.play(this, R.raw.game);
		if (nextBallGrid != null) {
			nextBallGrid.setAdapter(nextBallAdapter);
			nextBallGrid.setVisibility(Prefs.isShowHints(this) ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Start.interstitialAd != null) {
			Start.interstitialAd.e(this);
			Start.interstitialAd = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs only for a nonzero score while signed in; the string resource is chosen by
		// boardSize, 9 versus any other value.
		if (isSignedIn() && score > 0) {
			v1.b_2.m.b(getApiClient(),
					getString(boardSize == 9 ? R.string.leaderboard_top_players_9x9
							: R.string.leaderboard_top_players_10x10), score);
		}
	}

	void refreshAdapters() {
		ballAdapter.notifyDataSetChanged();
		nextBallAdapter.notifyDataSetChanged();
	}

	void updateScoreViews() {
		scoreView.setText(getString(R.string.score) + score);
		bestView.setText(getString(R.string.bestscore) + bestScore);
	}

}
