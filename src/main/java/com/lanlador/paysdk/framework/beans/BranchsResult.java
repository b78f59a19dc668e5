/*
 * One page of branches: the paging fields come from PagedResult, and the list stays null until
 * setBranchs runs.
 */
package com.lanlador.paysdk.framework.beans;

import java.util.List;

/**
 * 支行列表(分页)
 */
public class BranchsResult extends PagedResult {
    private static final long serialVersionUID = 1L;
    private List<Branch> branchs;

    public List<Branch> getBranchs() {
        return branchs;
    }

    public void setBranchs(List<Branch> branchs) {
        this.branchs = branchs;
    }

}
