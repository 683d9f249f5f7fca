package com.nortevan.network.request;

/**
 * Anti-addiction report: the play status (0 playing, 10 after each ten minutes).
 */
public class GoatAddictionReportBody {
    private final int game_status;

    public GoatAddictionReportBody(int gameStatus) {
        game_status = gameStatus;
    }
}
