/*
 * Fixes PageResponse's element type to ParameterVariableDTO, giving a concrete class for a page of
 * parameter variables. It adds only its serialVersionUID and a no-argument constructor.
 */
package com.pax.market.api.sdk.java.api.terminalVariable.dto;

import com.pax.market.api.sdk.java.api.base.dto.PageResponse;
import com.pax.market.api.sdk.java.api.variable.dto.ParameterVariableDTO;

public class TerminalParameterVariablePageResponse extends PageResponse<ParameterVariableDTO> {
    private static final long serialVersionUID = -3038744884750439576L;

    public TerminalParameterVariablePageResponse() {
    }

}
