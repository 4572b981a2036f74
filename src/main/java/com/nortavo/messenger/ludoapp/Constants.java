package com.nortavo.messenger.ludoapp;

/**
 * Fixed data shared by the game views and the friends tab: the pawn paths on the board, the dice
 * faces, the labels shown on the board and the colour sets for online games.
 */
public class Constants {

    /**
     * Dice faces. A roll picks an index, which also selects the dice_(index+1) image; the value
     * at that index is the number of cells to move.
     */
    public static final int[] diceArray = {1, 2, 3, 4, 5, 6};

    /**
     * Seat labels drawn in the colour corners of local and bot games.
     */
    public static final String[] PLAYER = {"Player 1", "Player 2", "Player 3", "Player 4"};

    /**
     * Labels of the computer players, in turn order after the human.
     */
    public static final String[] BOT = {"Bot 1", "Bot 2", "Bot 3"};

    /**
     * Shown after "Congratulations " to each finisher of a local or bot game, first finisher at 0.
     */
    public static final String[] playerRank = {"you came 1st!", "you came 2nd!", "you came 3rd!", "you came 4th!"};

    /**
     * Rank line of the online win message. Indexed by the count of finished players, so entry 0
     * is not used.
     */
    public static final String[] playerRankOnl = {"", "1st Place", "2nd Place", "3rd Place", "4th Place"};

    /**
     * Two-player online colour sets: every pair of colours, each in turn (clockwise) order.
     */
    public static final String[][] SET_COLOR_2P_FRIEND = {
            {"Blue", "Yellow"},
            {"Blue", "Red"},
            {"Blue", "Green"},
            {"Yellow", "Red"},
            {"Yellow", "Green"},
            {"Red", "Green"}
    };

    /**
     * Three-player online colour sets: the four colours minus one, each in turn (clockwise) order.
     */
    public static final String[][] SET_COLOR_3P_FRIEND = {
            {"Blue", "Yellow", "Red"},
            {"Yellow", "Red", "Green"},
            {"Red", "Green", "Blue"},
            {"Green", "Blue", "Yellow"}
    };

    /**
     * The only four-player online colour set, in turn (clockwise) order.
     */
    public static final String[] SET_COLOR_4P_FRIEND = {"Blue", "Yellow", "Red", "Green"};

    /**
     * Colour assignments: row k gives, for player 1, 2, ..., a column of the chosen SET_COLOR row.
     * The rows are rotations, so every player gets a different colour and the turn order stays
     * clockwise.
     */
    public static final int[][] COLOR_ASSIGN_RANDOM2 = {
            {0, 1},
            {1, 0}
    };

    public static final int[][] COLOR_ASSIGN_RANDOM3 = {
            {0, 1, 2},
            {1, 2, 0},
            {2, 0, 1}
    };

    public static final int[][] COLOR_ASSIGN_RANDOM4 = {
            {0, 1, 2, 3},
            {1, 2, 3, 0},
            {2, 3, 0, 1},
            {3, 0, 1, 2}
    };

    /*
     * Pawn paths, one {column, row} cell of the 15 by 15 board per position (column 0 is the left
     * edge, row 0 the top). Position 0 is the colour's start square, where a pawn in the yard is
     * also stored; 0 to 50 run clockwise round the shared 52-cell track, 51 to 55 are the
     * colour's home column and 56 is its finishing cell next to the centre. Each colour's path is
     * the previous one in turn order (Blue, Yellow, Red, Green) turned a quarter clockwise, so a
     * track cell is the same {column, row} whichever colour stands on it.
     */

    /**
     * Blue: yard bottom left, starts at (6, 13) going up, home column 7 going up to (7, 8).
     */
    public static final int[][] bluePawnArray = {
            {6, 13}, {6, 12}, {6, 11}, {6, 10}, {6, 9}, {5, 8}, {4, 8}, {3, 8},
            {2, 8}, {1, 8}, {0, 8}, {0, 7}, {0, 6}, {1, 6}, {2, 6}, {3, 6},
            {4, 6}, {5, 6}, {6, 5}, {6, 4}, {6, 3}, {6, 2}, {6, 1}, {6, 0},
            {7, 0}, {8, 0}, {8, 1}, {8, 2}, {8, 3}, {8, 4}, {8, 5}, {9, 6},
            {10, 6}, {11, 6}, {12, 6}, {13, 6}, {14, 6}, {14, 7}, {14, 8}, {13, 8},
            {12, 8}, {11, 8}, {10, 8}, {9, 8}, {8, 9}, {8, 10}, {8, 11}, {8, 12},
            {8, 13}, {8, 14}, {7, 14}, {7, 13}, {7, 12}, {7, 11}, {7, 10}, {7, 9},
            {7, 8}
    };

    /**
     * Yellow: yard top left, starts at (1, 6) going right, home row 7 going right to (6, 7).
     */
    public static final int[][] yellowPawnArray = {
            {1, 6}, {2, 6}, {3, 6}, {4, 6}, {5, 6}, {6, 5}, {6, 4}, {6, 3},
            {6, 2}, {6, 1}, {6, 0}, {7, 0}, {8, 0}, {8, 1}, {8, 2}, {8, 3},
            {8, 4}, {8, 5}, {9, 6}, {10, 6}, {11, 6}, {12, 6}, {13, 6}, {14, 6},
            {14, 7}, {14, 8}, {13, 8}, {12, 8}, {11, 8}, {10, 8}, {9, 8}, {8, 9},
            {8, 10}, {8, 11}, {8, 12}, {8, 13}, {8, 14}, {7, 14}, {6, 14}, {6, 13},
            {6, 12}, {6, 11}, {6, 10}, {6, 9}, {5, 8}, {4, 8}, {3, 8}, {2, 8},
            {1, 8}, {0, 8}, {0, 7}, {1, 7}, {2, 7}, {3, 7}, {4, 7}, {5, 7},
            {6, 7}
    };

    /**
     * Red: yard top right, starts at (8, 1) going down, home column 7 going down to (7, 6).
     */
    public static final int[][] redPawnArray = {
            {8, 1}, {8, 2}, {8, 3}, {8, 4}, {8, 5}, {9, 6}, {10, 6}, {11, 6},
            {12, 6}, {13, 6}, {14, 6}, {14, 7}, {14, 8}, {13, 8}, {12, 8}, {11, 8},
            {10, 8}, {9, 8}, {8, 9}, {8, 10}, {8, 11}, {8, 12}, {8, 13}, {8, 14},
            {7, 14}, {6, 14}, {6, 13}, {6, 12}, {6, 11}, {6, 10}, {6, 9}, {5, 8},
            {4, 8}, {3, 8}, {2, 8}, {1, 8}, {0, 8}, {0, 7}, {0, 6}, {1, 6},
            {2, 6}, {3, 6}, {4, 6}, {5, 6}, {6, 5}, {6, 4}, {6, 3}, {6, 2},
            {6, 1}, {6, 0}, {7, 0}, {7, 1}, {7, 2}, {7, 3}, {7, 4}, {7, 5},
            {7, 6}
    };

    /**
     * Green: yard bottom right, starts at (13, 8) going left, home row 7 going left to (8, 7).
     */
    public static final int[][] greenPawnArray = {
            {13, 8}, {12, 8}, {11, 8}, {10, 8}, {9, 8}, {8, 9}, {8, 10}, {8, 11},
            {8, 12}, {8, 13}, {8, 14}, {7, 14}, {6, 14}, {6, 13}, {6, 12}, {6, 11},
            {6, 10}, {6, 9}, {5, 8}, {4, 8}, {3, 8}, {2, 8}, {1, 8}, {0, 8},
            {0, 7}, {0, 6}, {1, 6}, {2, 6}, {3, 6}, {4, 6}, {5, 6}, {6, 5},
            {6, 4}, {6, 3}, {6, 2}, {6, 1}, {6, 0}, {7, 0}, {8, 0}, {8, 1},
            {8, 2}, {8, 3}, {8, 4}, {8, 5}, {9, 6}, {10, 6}, {11, 6}, {12, 6},
            {13, 6}, {14, 6}, {14, 7}, {13, 7}, {12, 7}, {11, 7}, {10, 7}, {9, 7},
            {8, 7}
    };
}
