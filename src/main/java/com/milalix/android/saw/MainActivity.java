/*
 * Runs the main game screen of a block-placement puzzle, where pieces are dragged from a drag
 * layer onto a grid view. onCreate connects the Google API client, loads a banner ad, wires one
 * DragController to the drag layer and the grid, and registers the grid listener. Each drop passes
 * through that listener, which updates the score, adds three new pieces once all are placed, and
 * ends the game when no remaining piece fits. The drag layer keeps the grid view at child index 0,
 * and every loop over pieces relies on this. A post-game panel restarts the game, and the Play
 * Games callbacks handle sign-in and leaderboard access.
 */
package com.milalix.android.saw;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.milalix.android.saw.drag.DragController;
import com.milalix.android.saw.drag.DragLayer;
import com.milalix.android.saw.drag.MyAbsoluteLayout;

import java.util.Random;

public class MainActivity extends AppCompatActivity
implements GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener,
        View.OnTouchListener {

    public static final boolean DEBUG = false;

    private RelativeLayout popupContainer;
    private RelativeLayout mainContainer;
    private DragController mDragController;
    private DragLayer mDragLayer;
    private GridView mGridView;
    private TextView mTxtCurrentScore;
    private TextView mTxtBestScore;
    private ImageView mScoreStar;
    private GameUtils mGameUtils;
    private Handler mHandler = new Handler();
    private RelativeLayout mPostGameContainer;
    private ImageButton mBtnNewGame;
    /**
     * Running score of the current game; it is added to on each drop and set back to zero by the
     * New Game button.
     */
    private int mCurrentGamePoints = 0;

    /**
     * Request code for the sign-in resolution activity, matched again in onActivityResult.
     */
    private static int RC_SIGN_IN = 9001;
    private GoogleApiClient mGoogleApiClient;
    /**
     * While true, a sign-in resolution is already under way, so further connection failures are
     * ignored until onActivityResult clears it.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Set by the leaderboard button when the client is not connected, so the next connection
     * failure starts the sign-in resolution.
     */
    private boolean mSignInClicked = false;
    private boolean mAutoStartSignInFlow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the Google Api Client with access to the Play Game services
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();

        setContentView(R.layout.content_main);

        // Banner
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // A default request with no extra targeting.
        AdRequest adRequest = new AdRequest.Builder()
        .build();
        mAdView.loadAd(adRequest);


        mainContainer = (RelativeLayout) findViewById(R.id.mainContainer);
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mGridView = (GridView) findViewById(R.id.grid);
        mTxtCurrentScore = (TextView) findViewById(R.id.txtCurrentScore);
        mTxtBestScore = (TextView) findViewById(R.id.txtBestScore);
        mScoreStar = (ImageView) findViewById(R.id.scoreStar);
        popupContainer = (RelativeLayout) findViewById(R.id.popup);
        mBtnNewGame = (ImageButton) findViewById(R.id.btnNewGame);

        mTxtCurrentScore.setTypeface(FontCache.getFont(this, "carterone.ttf"));
        mTxtBestScore.setTypeface(FontCache.getFont(this, "carterone.ttf"));

        mDragController = new DragController(this);
        mDragLayer.setDragController(mDragController);
        mGridView.setDragController(mDragController);
        mGridView.setGridViewListener(new GridView.GridViewListener() {
            @Override
            public void onPieceDropped(GridPiece pieceView, int newPoints, int bonusPoints) {
                // 1. Remove the dropped piece
                mDragLayer.removeView(pieceView);
                // Local to this drop, so at game over the score is submitted only if this final
                // drop raised the stored best.
                boolean isNewBestScore = false;

                // 2. Update the score
                mCurrentGamePoints += newPoints;
                // The stored best is read again on every drop and saved as soon as it is beaten,
                // so it stays up to date even if the game is left without a game over.
                long bestAllTime = mGameUtils.getHighScore();
                if (mCurrentGamePoints > bestAllTime) {
                    mGameUtils.saveNewHighScore(mCurrentGamePoints);
                    bestAllTime = mCurrentGamePoints;
                    isNewBestScore = true;
                }
                mTxtCurrentScore.setText("" + mCurrentGamePoints);
                mTxtBestScore.setText(bestAllTime + "");
                // The star pulses on every drop, including drops that add zero points.
                animateScoreStar();

                // If all three pieces are removed, add new pieces
                int totalChildren = mDragLayer.getChildCount();
                // One child means only the grid view at index 0 is left, so all three pieces have
                // been placed and a fresh set is added before the fit check.
                if (totalChildren == 1) {
                    addPieces();
                    totalChildren = mDragLayer.getChildCount();
                }
                int totalChildrenThatFitInGridView = 0;
                // Starts at 1 to skip the grid view and count the pieces that still have room
                // somewhere on the grid.
                for (int i = 1; i < totalChildren; i++) {
                    GridPiece gridPiece = (GridPiece) mDragLayer.getChildAt(i);
                    if (mGridView.hasPieceEmptySlots(gridPiece)) totalChildrenThatFitInGridView += 1;
                }
                // Game over when no remaining piece fits; their touch listeners are removed so
                // they can no longer be dragged.
                if (totalChildrenThatFitInGridView == 0) {
                    for (int i = 1; i < totalChildren; i++) {
                        GridPiece gridPiece = (GridPiece) mDragLayer.getChildAt(i);
                        gridPiece.setOnTouchListener(null);
                    }

                    // Game over!

                    // Save high score to Google Play Game services
                    if (isNewBestScore && mGoogleApiClient.isConnected()) {
                        Games.Leaderboards.submitScore(mGoogleApiClient,
                                getString(R.string.saw_leaderboard), bestAllTime);
                    }
                    mPostGameContainer.setVisibility(View.VISIBLE);

                    // Show the banner screen
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this, BannerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }, 600);

                    mGameUtils.incrementNumberOfGamesPlayed();
                    Toast.makeText(MainActivity.this, "GAME OVER", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Created after the listener is registered; the listener reads it only when a drop occurs,
        // which happens after onCreate returns.
        mGameUtils = new GameUtils(this);

        // Calculate the size of the popup container and the new game button
        ViewTreeObserver vto = popupContainer.getViewTreeObserver();
        // Runs after the first layout pass, when measured sizes are known, and then removes itself
        // so the sizing is applied once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mGameUtils.getScreenSize(MainActivity.this);

                // Popup height: 1.15 * width
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupContainer
                        .getLayoutParams();
                // Worked example: a measured width of 800 px gives a popup height of 920 px, and
                // the button's top margin becomes 276 px.
                layoutParams.height = (int) (popupContainer.getMeasuredWidth() * 1.15f);
                popupContainer.setLayoutParams(layoutParams);

                // Set New Game button
                RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) mBtnNewGame.getLayoutParams();
                buttonParams.topMargin = (int) (layoutParams.height * 0.3f);
                mBtnNewGame.setLayoutParams(buttonParams);

                // removeOnGlobalLayoutListener only exists from API 16, so older devices use the
                // deprecated method.
                if (Build.VERSION.SDK_INT < 16) {
                    popupContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    popupContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mDragController.addDropTarget(mGridView);

        setupPostGameContainer();

        // Press How It Works Button
        findViewById(R.id.btnHowItWorks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics failures are swallowed so the screen change below still happens.
                try {
                    GameApp application = (GameApp) getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.setScreenName("Game Screen");

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Click")
                            .setLabel("How it Works")
                            .build());
                } catch (Exception e) {}

                Intent intent = new Intent(MainActivity.this, HowItWorksActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnLeaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GameApp application = (GameApp) getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.setScreenName("Game Screen");

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Click")
                            .setLabel("Leaderboard")
                            .build());
                } catch (Exception e) {}

                // If not connected, it records that the user asked, then connects; a connection
                // failure then goes through the sign-in resolution in onConnectionFailed.
                if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,
                            getString(R.string.saw_leaderboard)), 10);
                } else {
                    mSignInClicked = true;
                    mGoogleApiClient.connect();
                }
            }
        });
    }

    private void setupPostGameContainer() {
        mPostGameContainer = (RelativeLayout) findViewById(R.id.postGameContainer);
        mBtnNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GameApp application = (GameApp) getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.setScreenName("Game Screen");

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Click")
                            .setLabel("New Game")
                            .build());
                } catch (Exception e) {}

                // Hides the panel, clears the grid, removes every piece, resets the score, then
                // adds three new pieces.
                mPostGameContainer.setVisibility(View.GONE);

                // All GridPiece removed, EXCEPT the GridView that is at position 0
                mGridView.reset();
                int totalChildren = mDragLayer.getChildCount();
                // Removes from the last index down to 1, so indices don't shift during removal and
                // the grid view at index 0 stays.
                for (int i = totalChildren; i > 1; i--) {
                    mDragLayer.removeViewAt(i - 1);
                }

                mCurrentGamePoints = 0;
                mTxtCurrentScore.setText(mCurrentGamePoints + "");
                mTxtBestScore.setText(mGameUtils.getHighScore() + "");
                addPieces();
            }
        });

        findViewById(R.id.rateApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameApp application = (GameApp) getApplication();
                Tracker mTracker = application.getDefaultTracker();
                mTracker.setScreenName("Game Screen");

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Click")
                        .setLabel("Rate App")
                        .build());

                // Opens this app's Play Store page, found by package name, with ACTION_VIEW.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            }
        });
    }

    /**
     * Adds three random pieces side by side below the grid, one in each third of its width. Each
     * piece gets its own random shape and colour, and this activity as its touch listener so it
     * can be dragged.
     */
    private void addPieces() {
        int totalWidth = mGridView.getMeasuredWidth();
        float blockSize = mGridView.getBlockSize();
        int totalPiecesToAdd = 3;
        int totalResources = mGridView.getNrOfResources();
        for (int i = 0; i < totalPiecesToAdd; i++) {
            GridPieceModel gridPieceModel = mGameUtils.getRandomPieceType();
            GridPiece gridPiece = new GridPiece(this);
            Random r = new Random();
            // Picks a colour index from 1 to totalResources; the bitmap list is zero-based, hence t
            // - 1 below.
            int t = r.nextInt(totalResources) + 1;
            gridPiece.setBlockSize(blockSize);
            gridPiece.setType(gridPieceModel.matrix, gridPieceModel.columns, t);
            gridPiece.setBitmap(mGridView.getBitmap(t - 1));
            gridPiece.setOnTouchListener(this);

            // Place the piece centered in its third, at the bottom of the grid view
            int nrRows = gridPieceModel.matrix.length / gridPieceModel.columns;
            float height = nrRows * blockSize;
            int width = (int) (gridPieceModel.columns * blockSize);
            // Centres the piece in third i. Example: a 900 px grid and a 180 px piece give thirds
            // of 300, so i = 1 yields x = 300 + (300 - 180) / 2 = 360. The y value puts the
            // piece's bottom at the grid's height.
            int x = mGridView.getWidth() / 3 * i + (((totalWidth / 3) - width) / 2);
            MyAbsoluteLayout.LayoutParams params = new MyAbsoluteLayout.LayoutParams(width, (int) height,
                    x, (int) (mGridView.getHeight() - height));
            gridPiece.setLayoutParams(params);
            mDragLayer.addView(gridPiece);
        }
    }

    /* Google Play Games - Connection to Play Game Services */

    @Override
    protected void onStart() {
        super.onStart();
        // Connects while the activity is visible and disconnects in onStop.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean handledHere = false;
        final int action = ev.getAction();
        // Only ACTION_DOWN starts a drag and consumes the event; the DragController handles later
        // movement, and other actions return false.
        if (action == MotionEvent.ACTION_DOWN) {
            handledHere = startDrag(v);
        }
        return handledHere;
    }

    public boolean startDrag(View v) {
        View dragInfo = v;
        // The touched view is both the dragged view and the drag info, with the grid view as the
        // drag source, and the piece is moved rather than copied.
        mDragController.startDrag(v, mGridView, dragInfo, DragController.DRAG_ACTION_MOVE);
        return true;
    }

    private void animateScoreStar() {
        // Scales the star up to 1.3 and back to 1.0 on both axes over 500 ms; the two animators
        // start together, so the pulse stays uniform.
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(mScoreStar, View.SCALE_X, 1.0f, 1.3f, 1.0f);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(mScoreStar, View.SCALE_Y, 1.0f, 1.3f, 1.0f);
        xAnim.setDuration(500);
        yAnim.setDuration(500);
        xAnim.start();
        yAnim.start();
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Asks for a new connection as soon as the current one is suspended.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (mResolvingConnectionFailure) {
            return;
        }

        // Resolution only starts when the user asked to sign in or the auto-start flag is set;
        // both flags are cleared first, so each request starts at most one resolution.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            if (!BaseGameUtils.resolveConnectionFailure(this,
                    mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, getString(R.string.signin_other_error))) {
                // If no resolution could start, the guard is cleared so a later failure can try
                // again.
                mResolvingConnectionFailure = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the sign-in result is handled; the leaderboard screen's result (request code 10) is
        // ignored here.
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                // After a successful sign-in the client connects again, and this time the
                // connection should succeed.
                mGoogleApiClient.connect();
            } else {
                BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.signin_failure);
            }
        }
    }

}
