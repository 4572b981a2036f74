package com.nortavo.messenger.ludoapp.pojo;

/**
 * A group of friends as listed in the FRIENDS tab: its name and its id in grouptable.
 */
public class GroupDetails {

    private String groupName;
    private String groupId;

    public GroupDetails(String groupName, String groupId) {
        this.groupName = groupName;
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }
}
