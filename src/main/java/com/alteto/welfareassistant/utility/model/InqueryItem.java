package com.alteto.welfareassistant.utility.model;

/**
 * One inquiry item (a medicine or service) as the inquiry search returns it, every value kept as
 * text. The setters only assign the field of the same meaning.
 */
public final class InqueryItem {
    public String id;         // id
    public String fid;        // fid
    public String titlePe;    // title_pe
    public String titleEn;    // title_en
    public String groupName;  // group_name
    public String groupId;    // groupID
    public String melliCode;  // melli_code
    public String altetoCode; // alteto_code

    public void setId(String id) {
        this.id = id;
    }

    public void setTitlePersian(String titlePe) {
        this.titlePe = titlePe;
    }

    public void setTitleEnglish(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMelliCode(String melliCode) {
        this.melliCode = melliCode;
    }

    public void setAltetoCode(String altetoCode) {
        this.altetoCode = altetoCode;
    }
}
