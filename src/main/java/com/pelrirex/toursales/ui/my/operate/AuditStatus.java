package com.pelrirex.toursales.ui.my.operate;

/**
 * One choice of the audit result (1 待审核, 2 拒绝, 3 通过) and whether it is the checked one.
 */
public class AuditStatus {
    private final int status;
    private final String name;
    private boolean checked;

    public AuditStatus(int status, String name, boolean checked) {
        this.status = status;
        this.name = name;
        this.checked = checked;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
