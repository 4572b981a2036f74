/*
 * Shows the user's friends, numbers returned by a remote lookup that match a local contacts table,
 * and lets the user pick one to three opponents, name a group and start an online game, or open a
 * saved group to resume, restart or delete it. Friends come from a local cache when it has rows;
 * otherwise RetrieveCustomerDetails fetches, matches and caches them. The size of
 * multi_select_list sets the player count for the group id, colours, stored state and launched
 * activity. Shared fields such as thisPlayerNumber and the online colour arrays must be set before
 * a *DefaultActivity method builds its intent.
 */
package com.nortavo.messenger.ludoapp;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortavo.messenger.ludoapp.firebasegroupflagdb.InsertGroupFlagDB;
import com.nortavo.messenger.ludoapp.firebasegroupflagdb.UpdateGroupFlagDB;
import com.nortavo.messenger.ludoapp.firebasegrouptokendb.InsertGroupTokenDB;
import com.nortavo.messenger.ludoapp.pojo.CustomerDetails;
import com.nortavo.messenger.ludoapp.pojo.GroupDetails;
import com.nortavo.messenger.ludoapp.pojo.SampleModel;
import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;
import com.nortavo.messenger.ludoapp.sqljobs.customerdetails.GetCustomerDetailsByNumber;
import com.nortavo.messenger.ludoapp.sqljobs.customerdetails.UpdateCustomerStatus;
import com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails.DeleteGroupDetails;
import com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails.GetGroupDetailsById;
import com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails.GetGroupDetailsByMyNumber;
import com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails.InsertGroupDetails;
import com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails.UpdateGroupDetailsById;
import com.nortavo.messenger.ludoapp.sqllitejobs.customerdetails.FriendsDetails;
import com.nortavo.messenger.ludoapp.sqllitejobs.customerdetails.UserNumberHelper;
import com.nortavo.messenger.ludoapp.sqllitejobs.grouptabledetails.GroupsHelper;
import com.nortavo.messenger.ludoapp.utils.RecyclerItemClickListener;
import com.nortavo.messenger.ludoapp.utils.Utils;

import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All setup happens in onCreateView. Background work runs in inner AsyncTask classes that read and
 * write this fragment's fields directly, so a field set by one task is what the next task or
 * launch method sees.
 */
public class Tab3Friends extends Fragment {

    /**
     * getClass().getName() gives the fully qualified class name, so log lines from this fragment
     * and its inner tasks share one tag.
     */
    final String TAG = getClass().getName();

    private View mRootView;
    private SwipeRefreshLayout strLayout;

    /**
     * Reused by every RefreshFriendsList run; RetrieveCustomerDetails creates its own instance
     * instead.
     */
    private GetCustomerDetailsByNumber gcd;
    /**
     * Shared by RefreshGroupList and RefreshFriendsList, which both pass it myNumber and store its
     * result in groupDetMapList.
     */
    private GetGroupDetailsByMyNumber getGrpByNumber;

    /**
     * Swipe layout inside the saved-groups dialog; showGroupView assigns it for each new dialog,
     * and RefreshGroupList stops its indicator when done.
     */
    private SwipeRefreshLayout listStrLayout;

    /**
     * Only ever set to true, by the first tap on a friend; from then on every tap goes straight to
     * multi_select without replacing the selection list.
     */
    boolean isMultiSelect = false;

    /*
    * multi_select_list - selected friends
    * */
    ArrayList<SampleModel> multi_select_list;
    /*
    *
    * user_list - All Friends
    * */
    ArrayList<SampleModel> user_list;
    /*
    *
    * Contains All CustomerDetails
    * */
    private ArrayList<CustomerDetails> customerDet;
    /**
     * Group name and id pairs, filled by the refresh tasks from remote rows and by
     * SaveAndPlayAction for a newly named group; RefreshGroupList copies it into the two parallel
     * string lists.
     */
    private ArrayList<GroupDetails> groupDet;

    /*
    * Holds Group Name
    * */
    private ArrayList<String> groupNameArray;
    /**
     * Kept parallel to groupNameArray: the same index gives a group's name in one list and its id
     * in the other, which is how a tapped row becomes selectedGroupID.
     */
    private ArrayList<String> groupIDArray;

    /**
     * List inside the currently open saved-groups dialog; RefreshGroupList gives it a new adapter
     * after a pull-to-refresh.
     */
    private ListView groupNameList;

    /**
     * Colour per player slot for two-, three- and four-player games. Each has four entries, but
     * only the first two, three or four are filled, by startLudoGame, RestartLudoGame or
     * ResumeLudoGame, and the matching array is sent whole as an intent extra.
     */
    public String[] online_2p, online_3p, online_4p;

    /**
     * Replaced with a new instance after every load; refreshAdapter pushes the current list
     * references into it before notifying.
     */
    private MultiSelectAdapter multiSelectAdapter;
    /*Recycler View*/
    private MyRecyclerView recyclerView;

    /**
     * fab starts a game from the current selection and groupFab opens saved groups; multi_select
     * swaps their tints so the one that applies stands out.
     */
    private FloatingActionButton fab;
    private FloatingActionButton groupFab;
    private Button inviteFab;
    /**
     * myNumber is read once from the default preferences key mobile_number_pref, falling back to
     * "0"; myCompleteNumber holds the 14-character zero-padded form written by generateMyNumber.
     */
    String myNumber,myCompleteNumber;
    /**
     * Written by SaveAndPlayAction on its background thread, then read and reset to null in its
     * onPostExecute; a non-null value means the generated group id is already taken.
     */
    private String existingGroupName;
    /**
     * Local database helpers made once in onCreateView and reused; the code that queries them
     * closes them again after use.
     */
    private GroupsHelper groupDb;
    private FriendsDetails friendsDb;
    private UserNumberHelper userNoDb;

    /*
    * Position of this player in the group
    * Value assigned will be between 0 to number of players in that specific group
    * */
    int thisPlayerNumber = 0;

    /**
     * Most tasks show it in onPreExecute and hide it in onPostExecute. It must be assigned before
     * main_data_load can start RetrieveCustomerDetails.
     */
    private ProgressBar spinner;

    /**
     * Raw rows from the remote queries, one map per row keyed by column names such as user_name or
     * group_id; each doInBackground replaces the reference, and the matching onPreExecute clears
     * the old list first.
     */
    private List<Map<String, String>> customerDetMapList;
    private List<Map<String, String>> groupDetMapList;

    /**
     * friendsRefreshing and groupRefreshing stop a second pull from starting another refresh while
     * one is in flight; isMainLoading is true during the first remote load and blocks both
     * pull-to-refresh and the saved-groups button.
     */
    private boolean friendsRefreshing = false, groupRefreshing = false,isMainLoading=false;

    /**
     * selectedGroupID and selectedGroupName are set by tapping a row in the saved-groups dialog
     * and cleared to null when that dialog is reopened; currentGameType is copied from the stored
     * group row by ResumeLudoGame or RestartLudoGame and then read by UpdateDefaultValues.
     */
    private String selectedGroupID,selectedGroupName,currentGameType;

    /**
     * Written by ResumeLudoGame and RestartLudoGame; groupNameFromTable is the name stored
     * remotely for the resumed group, and it is used in place of the local selection when the game
     * starts.
     */
    private GetGroupDetailsById groupDetails;
    private String groupNameFromTable;

    /**
     * The order matters: the helpers and lists are created first, then the views are found, and
     * only then does main_data_load run, because both of its branches set an adapter on
     * recyclerView and RetrieveCustomerDetails shows the spinner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        gcd = new GetCustomerDetailsByNumber();
        friendsDb = new FriendsDetails(getContext());
        userNoDb = new UserNumberHelper(getContext());
        groupDb = new GroupsHelper(getContext());
        friendsDb.close();
        userNoDb.close();
        groupDb.close();
        getGrpByNumber = new GetGroupDetailsByMyNumber();
        user_list = new ArrayList<>();
        multi_select_list = new ArrayList<>();
        groupDet = new ArrayList<>();
        customerDet = new ArrayList<>();

        groupNameArray = new ArrayList<String>();
        groupIDArray = new ArrayList<String>();

        // Four slots each, enough for the four-player case; the arrays are reused across games
        // rather than reallocated.
        online_2p = new String[4];
        online_3p = new String[4];
        online_4p = new String[4];

        mRootView = inflater.inflate(R.layout.tab3_friends, container, false);

        fab = (FloatingActionButton) mRootView.findViewById(R.id.fab);

        groupFab = (FloatingActionButton) mRootView.findViewById(R.id.groupFab);

        inviteFab = (Button) mRootView.findViewById(R.id.invitFab);

        // Read before any task is started, since the remote friend and group queries all key on
        // it.
        myNumber = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("mobile_number_pref", "0");

        /*Swipe Refresher*/
        strLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.contentView);

        recyclerView = (MyRecyclerView) mRootView.findViewById(R.id.whatsapp_recycler);
        // A vertical linear list; fixed size tells the RecyclerView that item changes do not alter
        // its own size.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // These only attach listeners and none runs before a user action, so their order among
        // themselves does not matter.
        recyclerViewListener();
        fabListeners();
        swipeRefreshListeners();

        // Hidden at start; RetrieveCustomerDetails, which main_data_load starts on an empty cache,
        // shows it again.
        spinner = (ProgressBar) mRootView.findViewById(R.id.progressbar);
        spinner.setVisibility(View.GONE);

        main_data_load();

        // Runs ConnectionHelper.getConnection on a background thread so a database connection is
        // attempted early; when offline it is skipped, and nothing here retries it.
        if (isNetworkAvailable()) {
            new EstablishConnection().execute();
        }
        return mRootView;
    }


    private void recyclerViewListener() {
        // A plain tap both starts and continues selection, so the very first tap already selects a
        // friend.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isMultiSelect) {
                    multi_select(position);
                } else {
                    // A fresh list is made, and refreshAdapter later hands the adapter this new
                    // reference in place of the one it was built with.
                    multi_select_list = new ArrayList<>();
                    isMultiSelect = true;
                    multi_select(position);
                }
            }

            // Long press is ignored; only a tap changes the selection.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    private void fabListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one opponent is needed; multi_select never lets the list grow past
                // three, so the switch below covers every size that can reach it.
                if (multi_select_list.size() > 0) {
                    View promptsView = LayoutInflater.from(getContext()).inflate(R.layout.friends_prompt, null);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

                    alertDialogBuilder.setView(promptsView);

                    TextView p1 = (TextView) promptsView.findViewById(R.id.p1);
                    TextView p2 = (TextView) promptsView.findViewById(R.id.p2);
                    TextView p3 = (TextView) promptsView.findViewById(R.id.p3);

                    // show the selected opponents as "contact name(ludo name)"
                    switch (multi_select_list.size()) {
                        // With one opponent the second and third rows are hidden with INVISIBLE,
                        // which keeps their space in the layout, unlike GONE.
                        case 1:
                            p1.setText(multi_select_list.get(0).getContactUserName() + "(" + multi_select_list.get(0).getLudoUserName() + ")");
                            p2.setVisibility(View.INVISIBLE);
                            p3.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            p1.setText(multi_select_list.get(0).getContactUserName() + "(" + multi_select_list.get(0).getLudoUserName() + ")");
                            p2.setText(multi_select_list.get(1).getContactUserName() + "(" + multi_select_list.get(1).getLudoUserName() + ")");
                            p3.setVisibility(View.INVISIBLE);
                            break;
                        case 3:
                            p1.setText(multi_select_list.get(0).getContactUserName() + "(" + multi_select_list.get(0).getLudoUserName() + ")");
                            p2.setText(multi_select_list.get(1).getContactUserName() + "(" + multi_select_list.get(1).getLudoUserName() + ")");
                            p3.setText(multi_select_list.get(2).getContactUserName() + "(" + multi_select_list.get(2).getLudoUserName() + ")");
                            break;
                        default:
                            break;
                    }

                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("CONFIRM",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The network is checked again when CONFIRM is
                                            // pressed, since it may have dropped while the dialog
                                            // was open.
                                            if (isNetworkAvailable())
                                                openSaveGroupDialog();
                                            else
                                                Utils.showToast(getContext(), "Check you Internet Connection.\nCannot proceed to play online LUDO");
                                        }
                                    })
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // setCanceledOnTouchOutside(true) also turns cancelable back on after the
                    // builder's setCancelable(false), so a back press or a tap outside closes this
                    // dialog as well.
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                } else
                    Utils.showToast(getContext(),"Select at least one player to play");
            }
        });

        groupFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocked while the first remote load runs, so the dialog is built from a settled
                // cache.
                if(!isMainLoading) {
                    // Cleared so PLAY or DELETE in the new dialog cannot act on a group chosen in
                    // an earlier one.
                    selectedGroupID = null;
                    Cursor groupCheck = groupDb.getData();
                    // Only the row count is needed here; the cursor is closed at once, and
                    // showGroupView queries again for the rows.
                    boolean hasGroups = groupCheck != null && groupCheck.getCount() > 0;
                    if (groupCheck != null)
                        groupCheck.close();
                    if (hasGroups)
                        showGroupView();
                    else {
                        // With no saved groups an information prompt appears; its OK button adds
                        // nothing beyond the default dismiss.
                        View promptView = LayoutInflater.from(getContext()).inflate(R.layout.blank_group_view_prompt, null);
                        AlertDialog.Builder blankGroupAlertDialogBuilder = new AlertDialog.Builder(getContext());
                        blankGroupAlertDialogBuilder.setView(promptView);
                        blankGroupAlertDialogBuilder.setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });

                        AlertDialog groupAlertDialog = blankGroupAlertDialogBuilder.create();
                        groupAlertDialog.setCanceledOnTouchOutside(true);
                        groupAlertDialog.show();
                        groupDb.close();
                    }
                } else
                    Utils.showToast(getContext(),"Wait for Friend details to load first..");
            }
        });

        inviteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through InviteFriends, so the spinner brackets the chooser launch.
                new InviteFriends().execute();
            }
        });
    }

    private void swipeRefreshListeners() {
        // Pull to refresh on the friends list starts RefreshFriendsList; friendsRefreshing stays
        // true through it and through the RetrieveCustomerDetailsOnRefresh task it chains, whose
        // onPostExecute clears the flag.
        strLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isNetworkAvailable() && !isMainLoading) {
                    if (!friendsRefreshing) {
                        friendsRefreshing = true;
                        new RefreshFriendsList(getContext()).execute();
                    }
                } else {
                    // The indicator is stopped here because no task is started that would stop it.
                    if (strLayout.isRefreshing())
                        strLayout.setRefreshing(false);
                    Utils.showToast(getContext(), "Check you Internet Connection.\nCannot fetch friends details.");
                }
            }
        });
        strLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                if (parent.isRefreshing()) {
                    parent.setRefreshing(false);
                }
                return false;
            }
        });
    }

    /**
     * Builds the saved-groups dialog from the local groups table, reading cursor column 0 as the
     * id and column 1 as the name. Tapping a row selects it and opens an info dialog; the PLAY and
     * DELETE buttons get their real handlers after show(), so an invalid press can leave the
     * dialog open.
     */
    private void showGroupView() {
        groupNameArray.clear();
        groupIDArray.clear();
        // Dropped before rebuilding, so the refresh code never reaches the views of an earlier
        // dialog.
        groupNameList = null;
        listStrLayout = null;
        View promptsView = LayoutInflater.from(getContext()).inflate(R.layout.group_view_prompt, null);
        Cursor groupCursor = groupDb.getData();
        // There is no null check here: groupFab only calls this after the same query has returned
        // rows.
        while (groupCursor.moveToNext()) {
            groupNameArray.add(groupCursor.getString(1));
            groupIDArray.add(groupCursor.getString(0));
        }
        groupDb.close();
        groupCursor.close();
        // An ArrayAdapter built on a List uses that list as its backing store, so adapter.remove
        // in DeleteSelectedGroup also removes the name from groupNameArray.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mRootView.getContext(), R.layout.group_listview, groupNameArray);
        final AlertDialog.Builder groupAlertDialogBuilder = new AlertDialog.Builder(getContext());
        groupAlertDialogBuilder.setView(promptsView);

        groupNameList = (ListView) promptsView.findViewById(R.id.groupNameList);
        groupNameList.setAdapter(adapter);

        // Single choice with a selector colour keeps the tapped row highlighted until another row
        // is tapped.
        groupNameList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        groupNameList.setSelector(android.R.color.holo_blue_light);
        groupNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> list, View v, int pos, long id) {
                // pos indexes both parallel lists, giving the group's id and name.
                selectedGroupID = groupIDArray.get(pos);
                selectedGroupName = groupNameArray.get(pos);
                // A local helper that shadows the field; it is closed both inside the branch and
                // after it.
                FriendsDetails friendsDb = new FriendsDetails(getContext());

                // The info dialog only opens when the friends cache has rows; otherwise the tap
                // just records the selection and shows nothing.
                if(friendsDb.getData()!=null && friendsDb.getData().getCount()>0) {
                    Cursor friendCursor = friendsDb.getData();
                    String groupInformation = "";
                    while (friendCursor.moveToNext()) {
                        // Membership is a substring test. The group id is made of the members'
                        // zero-padded numbers, so a cached value such as 1234567890 in column 0 is
                        // found inside the slot 00001234567890; each member found adds one line
                        // built from columns 2 and 3.
                        if (selectedGroupID.contains(friendCursor.getString(0))) {
                            groupInformation += friendCursor.getString(2) + ": "+ friendCursor.getString(3) + " rating\n";
                        }
                    }

                    friendsDb.close();
                    friendCursor.close();

                    View promptsView = LayoutInflater.from(getContext()).inflate(R.layout.group_info_prompt, null);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

                    alertDialogBuilder.setView(promptsView);

                    TextView groupinfo = (TextView) promptsView.findViewById(R.id.opponent);

                    // Empty text means no cached friend's value occurs in the id, so no member of
                    // the group is in the friends list.
                    if(groupInformation.equals(""))
                        groupinfo.setText("Opponent/s in this group are not in your contacts");
                    else
                        groupinfo.setText(groupInformation);

                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("PLAY",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            //intentionally left blank
                                        }
                                    })
                            .setNegativeButton("CANCEL",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    final AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();

                    // AlertDialog.getButton returns null before show(), so the listener is
                    // replaced only after the dialog is shown. Replacing the View listener
                    // bypasses the default dismiss, which leaves playOperation to decide whether
                    // the dialog closes.
                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playOperation(alertDialog);
                        }
                    });
                }

                friendsDb.close();
            }
        });

        // The group list can be pulled to refresh from the remote table; groupRefreshing is
        // cleared in RefreshGroupList.onPostExecute.
        listStrLayout = (SwipeRefreshLayout) promptsView.findViewById(R.id.listContentView);
        listStrLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isNetworkAvailable()) {
                    if (!groupRefreshing) {
                        groupRefreshing = true;
                        new RefreshGroupList().execute();
                    }
                } else {
                    // No task starts when offline, so the indicator is stopped here instead.
                    if (listStrLayout.isRefreshing())
                        listStrLayout.setRefreshing(false);
                    Utils.showToast(getContext(), "Check you Internet Connection.\nCannot fetch group details.");
                }
            }
        });
        listStrLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // Same behaviour as the friends list callback: it always returns false, and any
                // touch while refreshing hides the indicator.
                if (parent.isRefreshing()) {
                    parent.setRefreshing(false);
                }
                return false;
            }
        });
        // setup a dialog window
        groupAlertDialogBuilder.setNeutralButton("DELETE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //intentionally left blank
                    }
                }
        ).setCancelable(false)
                .setPositiveButton("PLAY", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //intentionally left blank
                    }
                })
                .setNegativeButton("CLOSE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        final AlertDialog groupAlertDialog = groupAlertDialogBuilder.create();
        // show it
        groupAlertDialog.setCanceledOnTouchOutside(true);
        // The dialog must be showing before getButton is called below, or the buttons do not exist
        // yet.
        groupAlertDialog.show();
        //Overriding the button properties
        Button b = groupAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playOperation closes this list dialog only when a group row has been tapped.
                playOperation(groupAlertDialog);
            }
        });

        Button d = groupAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);

        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs both a connection and a tapped row; the list dialog is dismissed
                // before the YES/NO confirmation opens.
                if (isNetworkAvailable()) {
                    if (selectedGroupID != null) {
                        groupAlertDialog.dismiss();
                        View promptsView = LayoutInflater.from(getContext()).inflate(R.layout.confirm_prompt, null);

                        AlertDialog.Builder builder = new AlertDialog.Builder(Tab3Friends.this.getContext());

                        builder.setView(promptsView);

                        builder
                                .setCancelable(false)
                                .setPositiveButton("YES",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Checked again at the moment YES is pressed. The
                                                // adapter is passed so the name leaves the list at
                                                // once, and selectedGroupID and selectedGroupName
                                                // are copied into the task when it is created.
                                                if (isNetworkAvailable())
                                                    new DeleteSelectedGroup(selectedGroupID, selectedGroupName, dialog, Tab3Friends.this.getContext(), adapter).execute();
                                                else
                                                    Utils.showToast(getContext(), "Check you Internet Connection.\nCannot delete the group");
                                            }
                                        }
                                )
                                .setNegativeButton("NO",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        }
                                );

                        final AlertDialog alertDialog = builder.create();

                        alertDialog.setCanceledOnTouchOutside(true);

                        alertDialog.show();
                    } else {
                        Utils.showToast(getContext(), "Please select a group to delete");
                    }
                } else {
                    Utils.showToast(getContext(), "Check you Internet Connection.\nCannot delete the group");
                }
            }
        });
    }

    /*
    * This is the SAVE AND PLAY prompt
    * This will provide for user to save and name the group details with the selected opponents
    * then directly start the game with default parameters
    * */
    private void openSaveGroupDialog() {
        // Asks for a group name; on SAVE AND PLAY it validates the name, builds the group id and
        // hands both to SaveAndPlayAction.
        View promptsView = LayoutInflater.from(getContext()).inflate(R.layout.group_save_prompt, null);

        final AlertDialog.Builder saveAlertDialogBuilder = new AlertDialog.Builder(getContext());

        saveAlertDialogBuilder.setView(promptsView);

        final EditText groupName = (EditText) promptsView.findViewById(R.id.groupName);

        // set dialog message
        saveAlertDialogBuilder
                .setCancelable(false)
                .setNegativeButton("SAVE AND PLAY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //intentionally left blank
                    }
                })
                .setNeutralButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        final AlertDialog alertDialog = saveAlertDialogBuilder.create();

        // show it
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.show();

        //Overriding the button properties
        Button b = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // Each press installs the character filter again and then checks the current text.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The filter scans only the newly inserted range from start to end. If any
                // character there is not a letter, digit, underscore or hyphen, it sets an error
                // and returns an empty string, which drops the whole inserted chunk; returning
                // null keeps the input unchanged. For example, a typed space is dropped, and
                // pasting "ab cd" drops all five characters.
                InputFilter filter = new InputFilter() {

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                        for (int i = start; i < end; i++) {
                            if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.toString(source.charAt(i)).equals("_") && !Character.toString(source.charAt(i)).equals("-")) {
                                groupName.setError("Only letters, digits, _ and - allowed");
                                return "";
                            }
                        }

                        return null;
                    }
                };
                // setFilters replaces the field's whole filter array, and the filter acts only on
                // edits made after this point, not on text already in the field.
                groupName.setFilters(new InputFilter[]{filter});

                // Length is counted in characters: an empty name is rejected, 1 to 10 characters
                // pass, and 11 or more show an error.
                if (groupName.getText().toString().length() == 0)
                    groupName.setError("Group name cannot be blank");
                else if (groupName.getText().toString().length() > 10)
                    groupName.setError("Group name cannot be more than 10 characters");
                else if (isNetworkAvailable()) {
                    // The name dialog closes before the remote check, but the EditText is still
                    // handed to the task, which reads its text later in onPostExecute.
                    alertDialog.dismiss();

                    // generateGroupId also sets thisPlayerNumber as a side effect, and the game
                    // activity launch reads that value later.
                    String groupId = generateGroupId(myNumber);

                    new SaveAndPlayAction(groupId, groupName, getContext()).execute();
                } else {
                    Utils.showToast(getContext(), "Check you Internet Connection.\nCannot proceed to play online LUDO");
                }
            }
        });
    }

    /**
     * Picks random colours for the current player count, fills the matching online array, then
     * starts storeDefaultValues, whose onPostExecute launches the game. An empty selection matches
     * no case, and nothing happens beyond the toast.
     */
    private void startLudoGame(String groupId,String groupName) {
        Utils.showToast(getContext(), "Loading your game.Please wait...");

        switch (multi_select_list.size()) {
            case 1:
                //2 players: random colors are assigned to both players
                Random random1ColorGenerator = new Random();
                // nextInt(6) yields 0 to 5, choosing one of six rows of SET_COLOR_2P_FRIEND;
                // nextInt(2) yields 0 or 1, choosing a row of COLOR_ASSIGN_RANDOM2 whose two
                // entries are used as column indexes into the chosen colour row.
                int setColor2P = random1ColorGenerator.nextInt(6 - 0) + 0;
                int colorAssign2 = random1ColorGenerator.nextInt(2 - 0) + 0;
                online_2p[0] = Constants.SET_COLOR_2P_FRIEND[setColor2P][Constants.COLOR_ASSIGN_RANDOM2[colorAssign2][0]];
                online_2p[1] = Constants.SET_COLOR_2P_FRIEND[setColor2P][Constants.COLOR_ASSIGN_RANDOM2[colorAssign2][1]];

                new storeDefaultValues(getContext(), groupId, groupName).execute();
                break;
            case 2:
                //3 players: random colors are assigned to all players
                Random random2ColorGenerator = new Random();
                // Same scheme for three players: nextInt(4) gives a colour row from 0 to 3, and
                // nextInt(3) gives one of three index rows, each supplying three column indexes.
                int setColor3P = random2ColorGenerator.nextInt(4 - 0) + 0;
                int colorAssign3 = random2ColorGenerator.nextInt(3 - 0) + 0;
                online_3p[0] = Constants.SET_COLOR_3P_FRIEND[setColor3P][Constants.COLOR_ASSIGN_RANDOM3[colorAssign3][0]];
                online_3p[1] = Constants.SET_COLOR_3P_FRIEND[setColor3P][Constants.COLOR_ASSIGN_RANDOM3[colorAssign3][1]];
                online_3p[2] = Constants.SET_COLOR_3P_FRIEND[setColor3P][Constants.COLOR_ASSIGN_RANDOM3[colorAssign3][2]];
                new storeDefaultValues(getContext(), groupId, groupName).execute();
                break;
            case 3:
                //4 players: random colors are assigned to all players
                Random random3ColorGenerator = new Random();
                // Four players use a single colour list, so only the index row is drawn, 0 to 3,
                // and its four entries index SET_COLOR_4P_FRIEND.
                int colorAssign4 = random3ColorGenerator.nextInt(4 - 0) + 0;
                online_4p[0] = Constants.SET_COLOR_4P_FRIEND[Constants.COLOR_ASSIGN_RANDOM4[colorAssign4][0]];
                online_4p[1] = Constants.SET_COLOR_4P_FRIEND[Constants.COLOR_ASSIGN_RANDOM4[colorAssign4][1]];
                online_4p[2] = Constants.SET_COLOR_4P_FRIEND[Constants.COLOR_ASSIGN_RANDOM4[colorAssign4][2]];
                online_4p[3] = Constants.SET_COLOR_4P_FRIEND[Constants.COLOR_ASSIGN_RANDOM4[colorAssign4][3]];
                new storeDefaultValues(getContext(), groupId, groupName).execute();
                break;
        }
    }

    /**
     * Builds a 56-character group id of four 14-character slots. Every number is left-padded with
     * zeros to 14 characters and the numbers are placed in ascending order, with all-zero slots in
     * front when there are fewer than four players. Because the slots have equal length and hold
     * digits, string order matches numeric order, so the same set of players gets the same id from
     * any member's device. The padding loops expect numbers of at most 14 characters.
     */
    private String generateGroupId(String playerNumber) {
        String groupId = "";

        // For example "12345" becomes "00000000012345", with nine zeros added.
        while (playerNumber.length()!=14){
            playerNumber = "0" + playerNumber;
        }

        switch (multi_select_list.size()) {
            case 1:
                // Two players: 28 zeros fill the first two slots, followed by the smaller and then
                // the larger number.
                groupId = "0000000000000000000000000000";

                String opponentNumber = multi_select_list.get(0).getMobileNumberWithCountryCode();

                while (opponentNumber.length()!=14){
                    opponentNumber = "0" + opponentNumber;
                }

                // A numeric comparison of the padded numbers. A larger player number goes last and
                // gets slot index 0; otherwise, equal numbers included, it goes first of the pair
                // and gets 1. With 00000000000020 for the player and 00000000000010 for the
                // opponent, the id ends with the ...10 slot then the ...20 slot, and
                // thisPlayerNumber is 0.
                if(Long.parseLong(playerNumber) > Long.parseLong(opponentNumber)){
                    //player 1
                    groupId = groupId + opponentNumber + playerNumber;
                    thisPlayerNumber = 0;
                } else {
                    //player 2
                    groupId = groupId + playerNumber + opponentNumber;
                    thisPlayerNumber = 1;
                }

                break;
            case 2:

                // Three players: one all-zero slot, followed by the three sorted numbers.
                groupId = "00000000000000";

                String firstOpponent = multi_select_list.get(0).getMobileNumberWithCountryCode();
                String secondOpponent = multi_select_list.get(1).getMobileNumberWithCountryCode();

                while (firstOpponent.length()!=14){
                    firstOpponent = "0" + firstOpponent;
                }

                while (secondOpponent.length()!=14){
                    secondOpponent = "0" + secondOpponent;
                }

                String[] numbers2 = {playerNumber, firstOpponent, secondOpponent};

                // sorting string array
                Arrays.sort(numbers2);

                // Worked example: if sorting puts the player in the middle, i is 1 at the match,
                // and thisPlayerNumber becomes 3 - 1 - 1 = 1.
                int i = 0;
                for(String value: numbers2) {
                    groupId = groupId + value;

                    // This is an identity comparison on purpose. It matches only the array entry
                    // that is the player's own padded string object, even if an opponent's number
                    // has the same digits. Sorting moves references around but does not copy them.
                    // thisPlayerNumber counts from the last slot, as ResumeLudoGame and the game
                    // view read it: 0 for the largest number.
                    if(value == playerNumber) {
                        thisPlayerNumber = numbers2.length - 1 - i;
                    }

                    i++;
                }
                break;
            case 3:
                // Four players fill all four slots, so groupId starts empty and receives the
                // sorted numbers directly.
                String firstOpponent1 = multi_select_list.get(0).getMobileNumberWithCountryCode();
                String secondOpponent1 = multi_select_list.get(1).getMobileNumberWithCountryCode();
                String thirdOpponent1 = multi_select_list.get(2).getMobileNumberWithCountryCode();

                while (firstOpponent1.length()!=14){
                    firstOpponent1 = "0" + firstOpponent1;
                }

                while (secondOpponent1.length()!=14){
                    secondOpponent1 = "0" + secondOpponent1;
                }

                while (thirdOpponent1.length()!=14){
                    thirdOpponent1 = "0" + thirdOpponent1;
                }
                String[] numbers3 = {playerNumber, firstOpponent1, secondOpponent1,thirdOpponent1};

                // sorting string array
                Arrays.sort(numbers3);

                int j = 0;
                for(String value: numbers3) {
                    groupId = groupId + value;

                    // Same identity test as the three-player case: a player sorted first (j = 0)
                    // gets 4 - 1 - 0 = 3, and a player sorted last gets 0.
                    if(value == playerNumber) {
                        thisPlayerNumber = numbers3.length - 1 - j;
                    }

                    j++;
                }

                break;
        }
        // An empty selection matches no case and returns "".
        return groupId;
    }

    /**
     * Pads the given number with leading zeros to 14 characters, stores the result in
     * myCompleteNumber and returns it, so the field and the return value hold the same string.
     */
    private String generateMyNumber(String number) {

        String myNumber = number;

        while (myNumber.length()!=14){
            myNumber = "0" + myNumber;
        }

        myCompleteNumber = myNumber;

        return myCompleteNumber;
    }

    public void main_data_load() {
        // A cached friends table is used as it is, with no network; cursor columns 4 and 5 are
        // parsed with Long.valueOf, so they must hold digits. Only an empty or missing cache
        // triggers the remote RetrieveCustomerDetails load.
        if(friendsDb.getData()!=null && friendsDb.getData().getCount()>0) {
            Cursor friendCursor = friendsDb.getData();
            while (friendCursor.moveToNext()) {
                user_list.add(new SampleModel(friendCursor.getString(1), friendCursor.getString(2), friendCursor.getString(3),Long.valueOf(friendCursor.getString(4)),Long.valueOf(friendCursor.getString(5)),friendCursor.getString(6),friendCursor.getString(7)));
            }

            // The adapter receives the same list objects, so later changes made through
            // multi_select and refreshAdapter act on what it displays.
            multiSelectAdapter = new MultiSelectAdapter(getContext(), user_list, multi_select_list);
            recyclerView.setAdapter(multiSelectAdapter);
            friendCursor.close();
        } else
            new RetrieveCustomerDetails(getContext()).execute();

        friendsDb.close();
    }

    /**
     * Toggles the friend at position in the selection. Removing the last selected friend restores
     * the tints that point at the saved-groups button, and adding one highlights the game button.
     * A fourth pick is refused with a toast, because three opponents already make a full
     * four-player game.
     */
    public void multi_select(int position) {
        if(user_list.size()>=position) {
            // contains and remove use the list's equals test on SampleModel objects taken from
            // user_list.
            if (multi_select_list.contains(user_list.get(position))) {
                multi_select_list.remove(user_list.get(position));
                if (multi_select_list.size() == 0) {
                    fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.buttonContent)));
                    groupFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                }
            } else if(multi_select_list.size()<3) {
                multi_select_list.add(user_list.get(position));
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                groupFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.buttonContent)));
            } else
                Utils.showToast(getContext(),"Max 3 players allowed");

            // Called on every path, including the refused fourth pick, so the adapter redraws with
            // the current lists.
            refreshAdapter();
        }
    }

    /**
     * Both references are reassigned because either list may have been replaced by a new object
     * since the adapter was made, for example by the first tap or by a refresh.
     */
    public void refreshAdapter() {
        multiSelectAdapter.selected_usersList = multi_select_list;
        multiSelectAdapter.usersList = user_list;
        multiSelectAdapter.notifyDataSetChanged();
    }

    private void twoPlayerDefaultActivity(String groupId,String groupName) {
        // The game activity is started through an implicit intent by action name. Every launch,
        // new or resumed, sends the state "start over" together with the colours, this player's
        // slot, and the group id and name.
        Intent intent = new Intent("com.nortavo.messenger.ludoapp.TwoPlayerOnlineActivity");

        intent.putExtra("online_2p", online_2p);
        intent.putExtra("thisPlayerNumber", thisPlayerNumber);
        intent.putExtra("state", "start over");
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);

        startActivity(intent);
    }

    private void threePlayerDefaultActivity(String groupId,String groupName) {
        // Same extras as the two-player launch, with the three-player colour array under
        // online_3p.
        Intent intent = new Intent("com.nortavo.messenger.ludoapp.ThreePlayerOnlineActivity");

        intent.putExtra("online_3p", online_3p);
        intent.putExtra("thisPlayerNumber", thisPlayerNumber);
        intent.putExtra("state", "start over");
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);

        startActivity(intent);
    }

    private void fourPlayerDefaultActivity(String groupId,String groupName) {
        // Same extras again, with the four-player colour array under online_4p; ResumeLudoGame
        // also uses this launch for unknown game types.
        Intent intent = new Intent("com.nortavo.messenger.ludoapp.FourPlayerOnlineActivity");

        intent.putExtra("online_4p", online_4p);
        intent.putExtra("thisPlayerNumber", thisPlayerNumber);
        intent.putExtra("state", "start over");
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);

        startActivity(intent);
    }

    /**
     * The lifecycle overrides only call through to Fragment; running tasks are not cancelled when
     * the fragment pauses or is destroyed.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private boolean isNetworkAvailable() {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens the system share chooser with an invitation text that contains this app's package
     * name. The chooser is started from doInBackground, the spinner only brackets that call, and
     * any exception is logged while the result is still "COMPLETE!".
     */
    private class InviteFriends extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... unsued) {

            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "You are Invited to play on this Multi-Player LUDO Game https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share with"));

            } catch (Exception e) {
                Log.d("Invite Friends:", e.getMessage());
            }
            return "COMPLETE!";
        }

        protected void onPreExecute() {
            spinner.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String result) {
            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the remote group table for the generated id before any game is created. A found name
     * is shown in a toast and the flow stops; otherwise the group is added to groupDet, and
     * startLudoGame takes over.
     */
    private class SaveAndPlayAction extends AsyncTask<Void, Void, String> {
        private Context ctx;
        private String groupId;

        /**
         * The EditText itself is kept, so the name is read when onPostExecute runs, after the name
         * dialog has closed.
         */
        private EditText groupName;

        public SaveAndPlayAction(String groupId,EditText groupName, Context ctx) {
            this.groupId = groupId;
            this.groupName = groupName;
            this.ctx = ctx;
        }

        @Override
        protected String doInBackground(Void... unused) {
            try {
                GetGroupDetailsById grpDetails = new GetGroupDetailsById();

                // The result goes into the shared field existingGroupName; if the lookup throws,
                // the field stays null, and onPostExecute treats the id as free.
                existingGroupName = grpDetails.idAlreadyExists(groupId);
            } catch (Exception e) {
                Log.d("save&play error:", e.getMessage());
            }
            return "COMPLETE!";
        }

        protected void onPreExecute() {
            spinner.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String result) {
            spinner.setVisibility(View.GONE);

            // The field is reset after use, so a later save is not blocked by this run's result.
            if(existingGroupName!=null){
                Utils.showToast(ctx, "Group name " + existingGroupName + " already exists with selected user/s");
                existingGroupName = null;
            } else {
                groupDet.add(new GroupDetails(groupName.getText().toString(), groupId));
                startLudoGame(groupId,groupName.getText().toString());
            }
        }
    }

    /**
     * Reloads the user's groups from the remote table and rebuilds the list in the open
     * saved-groups dialog. It reads groupNameList and listStrLayout, so it is started only from
     * that dialog's refresh listener. The local groups table is not written here.
     */
    private class RefreshGroupList extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
            // Cleared on the UI thread before the fetch, so the rebuilt lists hold only this
            // fetch's rows.
            groupDet.clear();
            if(groupDetMapList!=null) {
                groupDetMapList.clear();
            }
        }

        @Override
        protected String doInBackground(Void... unused) {
            groupDetMapList = getGrpByNumber.retrieveData(myNumber, getContext());
            return "COMPLETE!";
        }

        protected void onPostExecute(String result) {
            // Each remote row's group_name and group_id become one GroupDetails; then both
            // parallel lists are rebuilt from groupDet in the same order.
            for (Map<String, String> value : groupDetMapList) {
                groupDet.add(new GroupDetails(value.get("group_name"), value.get("group_id")));
            }

            groupNameArray.clear();
            groupIDArray.clear();
            for (GroupDetails value : groupDet) {
                groupNameArray.add(value.getGroupName());
                groupIDArray.add(value.getGroupId());
            }

            // A new adapter is set on the same groupNameArray; the adapter captured by the DELETE
            // handler still points at that list.
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mRootView.getContext(), R.layout.group_listview, groupNameArray);

            groupNameList.setAdapter(adapter1);

            if (listStrLayout.isRefreshing()) {
                listStrLayout.setRefreshing(false);
            }
            // Cleared last, so another pull can start a refresh only after this list is in place.
            groupRefreshing = false;
        }
    }

    /**
     * Deletes one group remotely and then from the local groups table, using its own copies of the
     * id, name, confirmation dialog and list adapter taken at creation. Both deletions sit in one
     * try block, so if the remote call throws, the local row stays and the only trace is a log
     * line.
     */
    private class DeleteSelectedGroup extends AsyncTask<Void, Void, String> {
        String selectedGroupID,selectedGroupName;
        Context ctx;

        ArrayAdapter adapter;

        DialogInterface dialog;

        public DeleteSelectedGroup(String selectedGroupID,String selectedGroupName, DialogInterface dialog, Context ctx, ArrayAdapter adapter) {
            this.selectedGroupID = selectedGroupID;
            this.selectedGroupName = selectedGroupName;
            this.ctx = ctx;
            this.dialog = dialog;
            this.adapter = adapter;
        }

        @Override
        protected String doInBackground(Void... unused) {

            try {
                DeleteGroupDetails deleteGrpDetails = new DeleteGroupDetails();

                deleteGrpDetails.removeData(selectedGroupID);

                GroupsHelper groupDb = new GroupsHelper(getContext());

                groupDb.deleteDataBasedOnGroupId(selectedGroupID);
            } catch (Exception e) {
                Log.d("UpdateUser:", e.getMessage());
            }
            return "COMPLETE!";
        }

        protected void onPreExecute() {
            // The name leaves the list on the UI thread before the deletion runs; onPostExecute
            // then shows the deleted toast and dismisses the confirmation, whatever the background
            // outcome.
            adapter.remove(selectedGroupName);

            spinner.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String result) {
            spinner.setVisibility(View.GONE);

            Utils.showToast(getContext(), "Group " + selectedGroupName + " deleted");

            dialog.dismiss();
        }
    }

    /**
     * Pull-to-refresh for friends: clears the held lists, fetches both friends and groups for
     * myNumber in the background, converts the rows, then starts RetrieveCustomerDetailsOnRefresh
     * to rebuild the cache and the list.
     */
    private class RefreshFriendsList extends AsyncTask<Void, Void, String> {
        private Context cntx;

        public RefreshFriendsList(Context cntx) {
            this.cntx = cntx;
        }

        protected void onPreExecute() {
            customerDet.clear();
            groupDet.clear();
            if(customerDetMapList!=null) {
                customerDetMapList.clear();
            }
            if(groupDetMapList!=null) {
                groupDetMapList.clear();
            }
        }

        @Override
        protected String doInBackground(Void... unused) {

            // Both queries run one after the other on the same background thread; the group query
            // also receives the fragment's context.
            customerDetMapList = gcd.retrieveData(myNumber);
            groupDetMapList = getGrpByNumber.retrieveData(myNumber, getContext());
            return "COMPLETE!";
        }

        protected void onPostExecute(String result) {
            // A null or empty result only triggers a toast. The loop below then runs over the
            // returned list, if there is one.
            if (customerDetMapList == null || customerDetMapList.size() <= 0)
                Utils.showToast(cntx, "None of your contacts are on WhatsApp LUDO\nUse the below SHARE icon to invite them.");

            if (customerDetMapList != null) {
                for (Map<String, String> value : customerDetMapList) {
                    // Each remote row maps to one CustomerDetails built from its user_name,
                    // player_rating, mobile_no and status columns.
                    customerDet.add(new CustomerDetails(value.get("user_name"), value.get("player_rating"), value.get("mobile_no"), value.get("status")));
                }
            }

            // The groups fetched here refresh groupDet; the friends list built next does not use
            // them.
            for (Map<String, String> value : groupDetMapList) {
                groupDet.add(new GroupDetails(value.get("group_name"), value.get("group_id")));
            }

            // Started from onPostExecute, so the cache rewrite begins only after customerDet has
            // been filled on the UI thread.
            new RetrieveCustomerDetailsOnRefresh().execute();
        }
    }

    /**
     * Replaces the cached friends table with the newly fetched customers, keeping only those whose
     * number is in the local contacts table, and rebuilds the visible list from the same rows.
     */
    private class RetrieveCustomerDetailsOnRefresh extends AsyncTask<Void, Void, String> {

        /**
         * The friends are rebuilt into a new list, so the shown adapter's list is not changed by
         * the background thread. The selection is cleared, so any current friend selection is
         * lost on refresh.
         */
        protected void onPreExecute() {
            user_list = new ArrayList<>();
            multi_select_list.clear();
        }

        @Override
        protected String doInBackground(Void... unused) {

            try {
                // The whole cache is deleted first, so customers with no matching contact are no
                // longer cached after a refresh.
                friendsDb.deleteData();

                for (CustomerDetails value : customerDet) {
                    String mobileNumberWithCountryCode = value.getMobileNumberWithCountryCode();
                    String mobileNumber = mobileNumberWithCountryCode;

                    // The contact lookup here uses the number as received; only afterwards is it
                    // cut to its last 10 characters, so "911234567890" becomes "1234567890", the
                    // form compared with myNumber and stored as mobile_no.
                    Cursor userCursor = userNoDb.getDataBasedOnMobNo(mobileNumber);
                    if (mobileNumber.length() > 10)
                        mobileNumber = mobileNumber.substring(mobileNumber.length() - 10);

                    // Every matching contact row adds one entry, so a number saved under two
                    // contacts appears twice; the user's own number is skipped.
                    while (userCursor.moveToNext()) {
                        if (!mobileNumber.equals(myNumber)) {
                            user_list.add(new SampleModel(userCursor.getString(1), value.getLudoUserName(), value.getUserRating(),Long.valueOf(userCursor.getString(2)),Long.valueOf(userCursor.getString(3)),mobileNumberWithCountryCode,value.getUserStatus()));
                            ContentValues contentValues = new ContentValues();

                            contentValues.put("mobile_no",mobileNumber);
                            contentValues.put("user_name",userCursor.getString(1));
                            contentValues.put("ludo_user_name",value.getLudoUserName());
                            contentValues.put("player_rating",value.getUserRating());
                            contentValues.put("photo_id",userCursor.getString(2));
                            contentValues.put("contact_id",userCursor.getString(3));
                            contentValues.put("mobileNumberWithCountryCode",mobileNumberWithCountryCode);
                            contentValues.put("status",value.getUserStatus());

                            // The helper is closed after each insert and again after the loop.
                            friendsDb.insertData(contentValues);
                            friendsDb.close();
                        }
                    }
                    userCursor.close();
                    userNoDb.close();
                }

                friendsDb.close();
            } catch (Exception e) {
                Log.d("cusRet error:", e.getMessage());
            }
            return "COMPLETE!";
        }

        protected void onPostExecute(String result) {

            // A new adapter over the new user_list and the cleared selection replaces the old one;
            // then the indicator and the flag are reset.
            multiSelectAdapter = new MultiSelectAdapter(getContext(), user_list, multi_select_list);
            recyclerView.setAdapter(multiSelectAdapter);

            if (strLayout.isRefreshing()) {
                strLayout.setRefreshing(false);
            }
            friendsRefreshing = false;
        }
    }

    /**
     * First load of friends when the cache is empty: fetches customers remotely in the background,
     * then on the UI thread matches them with local contacts, writes the cache and shows the list.
     * isMainLoading stays true from onPreExecute to the end of onPostExecute.
     */
    private class RetrieveCustomerDetails extends AsyncTask<Void, Void, String> {
        private Context ctx;

        public RetrieveCustomerDetails(Context ctx) {
            this.ctx = ctx;
        }

        protected void onPreExecute() {
            isMainLoading = true;
            spinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... unused) {

            try {
                GetCustomerDetailsByNumber cd = new GetCustomerDetailsByNumber();

                // A null result ends this try block in an exception, which the catch logs, leaving
                // customerDet as it was, so the list comes out empty.
                customerDetMapList = cd.retrieveData(myNumber);

                if (customerDetMapList == null || customerDetMapList.size() <= 0)
                    Utils.showToast(ctx, "None of your contacts are on WhatsApp LUDO\nUse the below SHARE icon to invite them.");

                for (Map<String, String> value : customerDetMapList) {
                    customerDet.add(new CustomerDetails(value.get("user_name"), value.get("player_rating"), value.get("mobile_no"), value.get("status")));
                }
            } catch (Exception e) {
                Log.d("cusRet error:", e.getMessage());
            }
            return "COMPLETE!";
        }

        protected void onPostExecute(String result) {

            for (CustomerDetails value : customerDet) {
                String mobileNumberWithCountryCode = value.getMobileNumberWithCountryCode();
                String mobileNumber = mobileNumberWithCountryCode;
                // Unlike the refresh task, the number is cut to its last 10 characters before the
                // contact lookup, and the same short form is compared with myNumber and stored.
                if (mobileNumber.length() > 10)
                    mobileNumber = mobileNumber.substring(mobileNumber.length() - 10);

                Cursor userCursor = userNoDb.getDataBasedOnMobNo(mobileNumber);

                try {
                    // A null cursor gives no contact match.
                    while (userCursor != null && userCursor.moveToNext()) {
                        if (!mobileNumber.equals(myNumber)) {
                            user_list.add(new SampleModel(userCursor.getString(1), value.getLudoUserName(), value.getUserRating(), Long.valueOf(userCursor.getString(2)), Long.valueOf(userCursor.getString(3)), mobileNumberWithCountryCode, value.getUserStatus()));

                            ContentValues contentValues = new ContentValues();

                            contentValues.put("mobile_no", mobileNumber);
                            contentValues.put("user_name", userCursor.getString(1));
                            contentValues.put("ludo_user_name", value.getLudoUserName());
                            contentValues.put("player_rating", value.getUserRating());
                            contentValues.put("photo_id", userCursor.getString(2));
                            contentValues.put("contact_id", userCursor.getString(3));
                            contentValues.put("mobileNumberWithCountryCode", mobileNumberWithCountryCode);
                            contentValues.put("status", value.getUserStatus());

                            friendsDb.insertData(contentValues);
                            friendsDb.close();
                        }
                    }
                    userCursor.close();

                    userNoDb.close();
                } catch (Exception e) {
                    Log.d("onPostExecute error:", e.getMessage());
                    userNoDb.close();
                }
            }

            // The adapter is set even when no friend matched, so refreshAdapter has an adapter to
            // update later.
            multiSelectAdapter = new MultiSelectAdapter(getContext(), user_list, multi_select_list);
            recyclerView.setAdapter(multiSelectAdapter);

            spinner.setVisibility(View.GONE);
            isMainLoading=false;
        }
    }

    /**
     * Marks myNumber as "online" in the remote customer table through UpdateCustomerStatus and
     * logs any exception.
     */
    private class UpdateCustomerStatusToOnline extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... unused) {

            try {
                Log.d(TAG,myNumber + " asdfghMyNumber online");
                UpdateCustomerStatus upd = new UpdateCustomerStatus();

                upd.updateData(myNumber, "online");
            } catch (Exception e) {
                Log.d("UpdateStatus:", e.getMessage());
            }
            return "COMPLETE!";
        }
    }

    /**
     * Creates the remote row for a new group with its starting game state, then launches the game
     * activity for the current player count. onPreExecute first writes the group's token and flag
     * entries on the UI thread, the row is written in the background, and onPostExecute starts the
     * activity whether or not storing succeeded.
     */
    private class storeDefaultValues extends AsyncTask<Void, Void, String> {
        private Context ctx;
        private String groupId;
        private String groupName;

        public storeDefaultValues(Context ctx, String groupId, String groupName) {
            this.ctx = ctx;
            this.groupId = groupId;
            this.groupName = groupName;
        }

        @Override
        protected String doInBackground(Void... unused) {
            try {
                // map with key value pairs
                Map<String, String> grpDet = new HashMap<>();

                grpDet.put("group_id", groupId);
                grpDet.put("group_name", groupName);


                // The player count again comes from multi_select_list, so the selection must not
                // change between startLudoGame and this task. The first player's colour takes the
                // first turn, and these game type strings must match the ones compared in
                // UpdateDefaultValues, ResumeLudoGame and RestartLudoGame.
                switch (multi_select_list.size()) {
                    case 1:
                        grpDet.put("p1color", online_2p[0]);
                        grpDet.put("p2color", online_2p[1]);
                        grpDet.put("current_player_turn", online_2p[0]);
                        grpDet.put("current_game_type", "2 Player Online");
                        break;
                    case 2:
                        grpDet.put("p1color", online_3p[0]);
                        grpDet.put("p2color", online_3p[1]);
                        grpDet.put("p3color", online_3p[2]);
                        grpDet.put("current_player_turn", online_3p[0]);
                        grpDet.put("current_game_type", "3 Player Online");
                        break;
                    case 3:
                        grpDet.put("p1color", online_4p[0]);
                        grpDet.put("p2color", online_4p[1]);
                        grpDet.put("p3color", online_4p[2]);
                        grpDet.put("p4color", online_4p[3]);
                        grpDet.put("current_player_turn", online_4p[0]);
                        grpDet.put("current_game_type", "4 Player Online");
                        break;
                }
                // Sixteen pawn entries, four for each colour prefix, each starting with position
                // "0" and hba "100".
                grpDet.put("bp1pos", "0");
                grpDet.put("bp1hba", "100");

                grpDet.put("bp2pos", "0");
                grpDet.put("bp2hba", "100");

                grpDet.put("bp3pos", "0");
                grpDet.put("bp3hba", "100");

                grpDet.put("bp4pos", "0");
                grpDet.put("bp4hba", "100");

                grpDet.put("yp1pos", "0");
                grpDet.put("yp1hba", "100");

                grpDet.put("yp2pos", "0");
                grpDet.put("yp2hba", "100");

                grpDet.put("yp3pos", "0");
                grpDet.put("yp3hba", "100");

                grpDet.put("yp4pos", "0");
                grpDet.put("yp4hba", "100");

                grpDet.put("rp1pos", "0");
                grpDet.put("rp1hba", "100");

                grpDet.put("rp2pos", "0");
                grpDet.put("rp2hba", "100");

                grpDet.put("rp3pos", "0");
                grpDet.put("rp3hba", "100");

                grpDet.put("rp4pos", "0");
                grpDet.put("rp4hba", "100");

                grpDet.put("gp1pos", "0");
                grpDet.put("gp1hba", "100");

                grpDet.put("gp2pos", "0");
                grpDet.put("gp2hba", "100");

                grpDet.put("gp3pos", "0");
                grpDet.put("gp3hba", "100");

                grpDet.put("gp4pos", "0");
                grpDet.put("gp4hba", "100");

                // Dice value, finish flag, rank and the two sound flags all start at "0".
                grpDet.put("dicevalue", "0");
                grpDet.put("finish_flag", "0");
                grpDet.put("player_rank", "0");
                grpDet.put("dice_sound_flag", "0");
                grpDet.put("pawn_sound_flag", "0");

                InsertGroupDetails grpDetails = new InsertGroupDetails();

                grpDetails.storeData(grpDet, ctx);
            } catch (SQLIntegrityConstraintViolationException sqe) {
                Log.d(TAG, sqe.getMessage());
                switch (multi_select_list.size()) {
                    case 1:
                        Utils.showToast(ctx, "Group name already exists with selected user for 2 Players game");
                        break;
                    case 2:
                        Utils.showToast(ctx, "Group name already exists with selected user for 3 Players game");
                        break;
                    case 3:
                        Utils.showToast(ctx, "Group name already exists with selected user for 4 Players game");
                        break;
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            return "COMPLETE!";
        }

        /**
         * These writes run on the UI thread before the background insert and use the id and name
         * passed to the constructor.
         */
        protected void onPreExecute() {
            InsertGroupTokenDB igtdb = new InsertGroupTokenDB();
            igtdb.storeData(groupId,groupName);
            Log.d("Completed GroupTokenMAp","group ID" + groupId);

            InsertGroupFlagDB igfdb = new InsertGroupFlagDB();
            igfdb.storeData(groupId);
            Log.d("Completed GroupFlagMAp","group ID" + groupId);

            spinner.setVisibility(View.VISIBLE);
        }

        /**
         * The activity is chosen by the selection size at this moment, which matches the colour
         * array filled by startLudoGame.
         */
        protected void onPostExecute(String result) {
            switch (multi_select_list.size()) {
                case 1:
                    twoPlayerDefaultActivity(groupId,groupName);
                    break;
                case 2:
                    threePlayerDefaultActivity(groupId,groupName);
                    break;
                case 3:
                    fourPlayerDefaultActivity(groupId,groupName);
                    break;
            }

            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Resets an existing group's remote row to the starting state, using the colours
     * RestartLudoGame has just drawn, then launches the game. The map is built in onPreExecute on
     * the UI thread and sent by UpdateGroupDetailsById in the background; the launch in
     * onPostExecute depends on currentGameType.
     */
    private class UpdateDefaultValues extends AsyncTask<Void, Void, String> {

        /**
         * Filled in onPreExecute and read in doInBackground; each task instance has its own map.
         */
        HashMap<String,String> grpDet = new HashMap<String, String>();

        String selectedGroupID,selectedGroupName;

        DialogInterface dialog;

        public UpdateDefaultValues(String selectedGroupID,String selectedGroupName, DialogInterface dialog) {
            this.selectedGroupID = selectedGroupID;
            this.selectedGroupName = selectedGroupName;
            this.dialog = dialog;
        }

        @Override
        protected String doInBackground(Void... unused) {
            try {
                UpdateGroupDetailsById grpDetails = new UpdateGroupDetailsById();

                grpDetails.updateData(grpDet);

            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }


            return "COMPLETE!";
        }

        protected void onPreExecute() {
            Utils.showToast(getContext(), "Loading your game.Please wait...");

            spinner.setVisibility(View.VISIBLE);

            InsertGroupTokenDB igtdb = new InsertGroupTokenDB();
            igtdb.storeData(selectedGroupID,selectedGroupName);
            Log.d("Completed GroupTokenMAp","group ID" + selectedGroupID);

            InsertGroupFlagDB igfdb = new InsertGroupFlagDB();
            igfdb.storeData(selectedGroupID);
            Log.d("Completed GroupFlagMAp","group ID" + selectedGroupID);

            grpDet.put("group_id", selectedGroupID);
            grpDet.put("group_name", selectedGroupName);

            // currentGameType comes from the stored row, not from multi_select_list, so a restart
            // follows the group's saved player count whatever is selected now.
            switch (currentGameType) {
                case "2 Player Online":
                    grpDet.put("p1color", online_2p[0]);
                    grpDet.put("p2color", online_2p[1]);
                    grpDet.put("current_player_turn", online_2p[0]);
                    grpDet.put("current_game_type", "2 Player Online");
                    break;
                case "3 Player Online":
                    grpDet.put("p1color", online_3p[0]);
                    grpDet.put("p2color", online_3p[1]);
                    grpDet.put("p3color", online_3p[2]);
                    grpDet.put("current_player_turn", online_3p[0]);
                    grpDet.put("current_game_type", "3 Player Online");
                    break;
                case "4 Player Online":
                    grpDet.put("p1color", online_4p[0]);
                    grpDet.put("p2color", online_4p[1]);
                    grpDet.put("p3color", online_4p[2]);
                    grpDet.put("p4color", online_4p[3]);
                    grpDet.put("current_player_turn", online_4p[0]);
                    grpDet.put("current_game_type", "4 Player Online");
                    break;
            }

            // The same pawn and counter defaults as storeDefaultValues, so a restarted game begins
            // like a new one.
            grpDet.put("bp1pos", "0");
            grpDet.put("bp1hba", "100");

            grpDet.put("bp2pos", "0");
            grpDet.put("bp2hba", "100");

            grpDet.put("bp3pos", "0");
            grpDet.put("bp3hba", "100");

            grpDet.put("bp4pos", "0");
            grpDet.put("bp4hba", "100");

            grpDet.put("yp1pos", "0");
            grpDet.put("yp1hba", "100");

            grpDet.put("yp2pos", "0");
            grpDet.put("yp2hba", "100");

            grpDet.put("yp3pos", "0");
            grpDet.put("yp3hba", "100");

            grpDet.put("yp4pos", "0");
            grpDet.put("yp4hba", "100");

            grpDet.put("rp1pos", "0");
            grpDet.put("rp1hba", "100");

            grpDet.put("rp2pos", "0");
            grpDet.put("rp2hba", "100");

            grpDet.put("rp3pos", "0");
            grpDet.put("rp3hba", "100");

            grpDet.put("rp4pos", "0");
            grpDet.put("rp4hba", "100");

            grpDet.put("gp1pos", "0");
            grpDet.put("gp1hba", "100");

            grpDet.put("gp2pos", "0");
            grpDet.put("gp2hba", "100");

            grpDet.put("gp3pos", "0");
            grpDet.put("gp3hba", "100");

            grpDet.put("gp4pos", "0");
            grpDet.put("gp4hba", "100");

            grpDet.put("dicevalue", "0");
            grpDet.put("finish_flag", "0");
            grpDet.put("player_rank", "0");
            grpDet.put("dice_sound_flag", "0");
            grpDet.put("pawn_sound_flag", "0");
        }

        protected void onPostExecute(String result) {

            spinner.setVisibility(View.GONE);

            // This is the START OVER confirmation dialog, handed through RestartLudoGame.
            dialog.dismiss();

            // An unknown game type matches no case, and no game starts after the spinner and
            // dialog are gone.
            switch (currentGameType) {
                case "2 Player Online":
                    Tab3Friends.this.twoPlayerDefaultActivity(selectedGroupID,selectedGroupName);
                    break;
                case "3 Player Online":
                    Tab3Friends.this.threePlayerDefaultActivity(selectedGroupID,selectedGroupName);
                    break;
                case "4 Player Online":
                    Tab3Friends.this.fourPlayerDefaultActivity(selectedGroupID,selectedGroupName);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Continues a saved group: updates its flag entry on the UI thread, loads the stored row for
     * selectedGroupID in the background, and for each row found restores the game type, this
     * player's slot and the saved colours before launching the matching activity.
     */
    private class ResumeLudoGame extends AsyncTask<Void, Void, String> {
        /*
        * Stored game details of the selected Group ID
        * */
        private List<Map<String, String>> myDataList = new ArrayList<>();

        protected void onPreExecute() {
            spinner.setVisibility(View.VISIBLE);

            UpdateGroupFlagDB ugfdb = new UpdateGroupFlagDB();
            ugfdb.storeData(selectedGroupID);
            Log.d("Updated GroupFlagMAp", "group ID" + selectedGroupID);
        }

        @Override
        protected String doInBackground(Void... unused) {
            try {
                groupDetails =new GetGroupDetailsById();
                // If the lookup throws, myDataList stays the empty list it started as, the loop
                // below does nothing, and no game starts.
                myDataList = groupDetails.retrieveData(selectedGroupID);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            return "COMPLETE!";
        }

        protected void onPostExecute(String result) {

            spinner.setVisibility(View.GONE);

            // Every returned row triggers a toast and a launch, so one row per group id gives a
            // single launch.
            for (Map<String, String> value : myDataList) {

                Utils.showToast(getContext(), "Retrieval Process Started");

                // currentGameType and groupNameFromTable are fragment fields, so they keep this
                // row's values after the task ends.
                currentGameType = value.get("current_game_type");

                groupNameFromTable = value.get("group_name");

                // Slots are checked from the last one to the first: [42,56) gives 0, [28,42) gives
                // 1, [14,28) gives 2, [0,14) gives 3. Each substring is one 14-character slot, and
                // contains() matches the stored mobile number anywhere inside it. If no slot
                // matches, the player is treated as number 0.
                if(selectedGroupID.substring(42,56).contains(myNumber)){
                    thisPlayerNumber = 0;
                } else if(selectedGroupID.substring(28,42).contains(myNumber)){
                    thisPlayerNumber = 1;
                } else if(selectedGroupID.substring(14,28).contains(myNumber)){
                    thisPlayerNumber = 2;
                } else if(selectedGroupID.substring(0,14).contains(myNumber)){
                    thisPlayerNumber = 3;
                } else {
                    thisPlayerNumber = 0;
                }

                // The saved colours are restored in slot order, starting with p1color, so the
                // resumed game sees the colours that were stored.
                if("2 Player Online".equals(currentGameType)) {
                    online_2p[0] = value.get("p1color");
                    online_2p[1] = value.get("p2color");
                    twoPlayerDefaultActivity(selectedGroupID,groupNameFromTable);
                } else if("3 Player Online".equals(currentGameType)) {
                    online_3p[0] = value.get("p1color");
                    online_3p[1] = value.get("p2color");
                    online_3p[2] = value.get("p3color");
                    threePlayerDefaultActivity(selectedGroupID,groupNameFromTable);
                } else if("4 Player Online".equals(currentGameType)) {
                    online_4p[0] = value.get("p1color");
                    online_4p[1] = value.get("p2color");
                    online_4p[2] = value.get("p3color");
                    online_4p[3] = value.get("p4color");
                    fourPlayerDefaultActivity(selectedGroupID,groupNameFromTable);
                } else {
                    // Any other game type, a missing one included, is read as a four-player game.
                    online_4p[0] = value.get("p1color");
                    online_4p[1] = value.get("p2color");
                    online_4p[2] = value.get("p3color");
                    online_4p[3] = value.get("p4color");
                    fourPlayerDefaultActivity(selectedGroupID,groupNameFromTable);
                }
            }
        }
    }

    /**
     * Calls ConnectionHelper.getConnection on a background thread; the result is not kept, and the
     * empty callbacks do nothing on the UI thread.
     */
    private class EstablishConnection extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... unused) {
            ConnectionHelper.getConnection();
            return "COMPLETE!";
        }

        protected void onPostExecute(String result) {

        }
    }

    /**
     * Begins START OVER for a saved group: adds the flag entry, loads the stored row to learn its
     * game type, draws fresh random colours for that player count, and hands off to
     * UpdateDefaultValues with the confirmation dialog. Unlike ResumeLudoGame, it keeps its own
     * copies of the group id and name from construction.
     */
    private class RestartLudoGame extends AsyncTask<Void, Void, String> {
        /*
        * Stored game details of the selected Group ID
        * */
        List<Map<String, String>> myDataList = new ArrayList<>();

        String selectedGroupID,selectedGroupName;
        DialogInterface dialog;
        Context ctx;

        public RestartLudoGame(String selectedGroupID,String selectedGroupName, DialogInterface dialog, Context ctx) {
            this.selectedGroupID = selectedGroupID;
            this.selectedGroupName = selectedGroupName;
            this.ctx = ctx;
            this.dialog = dialog;
        }

        @Override
        protected String doInBackground(Void... unused) {

            try {
                groupDetails =new GetGroupDetailsById();
                myDataList = groupDetails.retrieveData(selectedGroupID);
            } catch (Exception e) {
                Log.d("UpdateUser:", e.getMessage());
            }
            return "COMPLETE!";
        }

        protected void onPreExecute() {

            spinner.setVisibility(View.VISIBLE);

            InsertGroupFlagDB igfdb = new InsertGroupFlagDB();
            igfdb.storeData(selectedGroupID);
            Log.d("Updated GroupFlagMAp", "group ID" + selectedGroupID);
        }

        protected void onPostExecute(String result) {

            spinner.setVisibility(View.GONE);

            // No stored row (the group is gone, or the lookup failed): there is nothing to restart.
            if (myDataList.isEmpty())
                return;

            // If several rows come back, the last one's game type wins.
            for (Map<String, String> value : myDataList) {
                currentGameType = value.get("current_game_type");
            }

            // The colour draws repeat startLudoGame's scheme, keyed on the stored game type string
            // instead of the selection size; an unknown type starts nothing.
            switch (currentGameType) {
                case "2 Player Online":
                    Random random1ColorGenerator = new Random();
                    int setColor2P = random1ColorGenerator.nextInt(6 - 0) + 0;
                    int colorAssign2 = random1ColorGenerator.nextInt(2 - 0) + 0;
                    online_2p[0] = Constants.SET_COLOR_2P_FRIEND[setColor2P][Constants.COLOR_ASSIGN_RANDOM2[colorAssign2][0]];
                    online_2p[1] = Constants.SET_COLOR_2P_FRIEND[setColor2P][Constants.COLOR_ASSIGN_RANDOM2[colorAssign2][1]];
                    new UpdateDefaultValues(selectedGroupID,selectedGroupName,dialog).execute();
                    break;
                case "3 Player Online":
                    Random random2ColorGenerator = new Random();
                    int setColor3P = random2ColorGenerator.nextInt(4 - 0) + 0;
                    int colorAssign3 = random2ColorGenerator.nextInt(3 - 0) + 0;
                    online_3p[0] = Constants.SET_COLOR_3P_FRIEND[setColor3P][Constants.COLOR_ASSIGN_RANDOM3[colorAssign3][0]];
                    online_3p[1] = Constants.SET_COLOR_3P_FRIEND[setColor3P][Constants.COLOR_ASSIGN_RANDOM3[colorAssign3][1]];
                    online_3p[2] = Constants.SET_COLOR_3P_FRIEND[setColor3P][Constants.COLOR_ASSIGN_RANDOM3[colorAssign3][2]];
                    new UpdateDefaultValues(selectedGroupID,selectedGroupName,dialog).execute();
                    break;
                case "4 Player Online":
                    Random random = new Random();
                    int colorAssign4 = random.nextInt(4 - 0) + 0;
                    online_4p[0] = Constants.SET_COLOR_4P_FRIEND[Constants.COLOR_ASSIGN_RANDOM4[colorAssign4][0]];
                    online_4p[1] = Constants.SET_COLOR_4P_FRIEND[Constants.COLOR_ASSIGN_RANDOM4[colorAssign4][1]];
                    online_4p[2] = Constants.SET_COLOR_4P_FRIEND[Constants.COLOR_ASSIGN_RANDOM4[colorAssign4][2]];
                    online_4p[3] = Constants.SET_COLOR_4P_FRIEND[Constants.COLOR_ASSIGN_RANDOM4[colorAssign4][3]];
                    new UpdateDefaultValues(selectedGroupID,selectedGroupName,dialog).execute();
                    break;
            }
        }
    }

    /**
     * Shared by the PLAY buttons of the saved-groups list and of the group info dialog. With a
     * connection and a selected group, it closes the calling dialog and asks RESUME or START OVER;
     * otherwise it shows a toast and leaves the calling dialog open.
     */
    private void playOperation(final AlertDialog playAlertDialog) {
        if (isNetworkAvailable()) {
            if (selectedGroupID != null) {
                playAlertDialog.dismiss();

                Log.d(TAG,"selected group: " + selectedGroupID);

                View promptsView = LayoutInflater.from(getContext()).inflate(R.layout.sqlite_prompt, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(Tab3Friends.this.getContext());

                builder.setView(promptsView);

                // set dialog message
                builder.setCancelable(false)
                        .setPositiveButton("RESUME",
                                new DialogInterface.OnClickListener() {
                                    // RESUME runs ResumeLudoGame, which reads selectedGroupID from
                                    // the field when it runs.
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (isNetworkAvailable()) {
                                            dialog.dismiss();
                                            new ResumeLudoGame().execute();
                                        } else
                                            Utils.showToast(getContext(), "Check you Internet Connection.\nCannot proceed to play online LUDO");
                                    }
                                })
                        .setNegativeButton("START OVER",
                                new DialogInterface.OnClickListener() {
                                    // START OVER asks for confirmation first, because it
                                    // overwrites the stored game state.
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (isNetworkAvailable()) {
                                            dialog.cancel();
                                            View promptsView = LayoutInflater.from(getContext()).inflate(R.layout.confirm_prompt_1, null);

                                            AlertDialog.Builder builder = new AlertDialog.Builder(Tab3Friends.this.getContext());

                                            builder.setView(promptsView);

                                            builder
                                                    .setCancelable(false)
                                                    .setPositiveButton("YES",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    // The YES dialog is handed through RestartLudoGame
                                                                    // to UpdateDefaultValues, whose onPostExecute calls
                                                                    // dismiss on it.
                                                                    if(isNetworkAvailable())
                                                                        new RestartLudoGame(selectedGroupID,selectedGroupName,dialog,getContext()).execute();
                                                                    else
                                                                        Utils.showToast(getContext(),"Check you Internet Connection.\nCannot proceed to play online LUDO");
                                                                }
                                                            }
                                                    )
                                                    .setNegativeButton("NO",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.cancel();
                                                                }
                                                            }
                                                    );

                                            final AlertDialog alertDialog = builder.create();

                                            alertDialog.setCanceledOnTouchOutside(true);

                                            alertDialog.show();
                                        } else
                                            Utils.showToast(getContext(), "Check you Internet Connection.\nCannot proceed to play online LUDO");
                                    }
                                });

                // create alert dialog
                final AlertDialog alertDialog = builder.create();

                alertDialog.setCanceledOnTouchOutside(true);

                // show it
                alertDialog.show();
            } else {
                Utils.showToast(getContext(), "Please select a group to play");
            }
        } else {
            Utils.showToast(getContext(), "Check you Internet Connection.\nCannot proceed to play online LUDO");
        }
    }
}
