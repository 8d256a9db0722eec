/*
 * Checks a group APK creation request and collects every problem as a localized message, rather
 * than stopping at the first one. An empty returned list means the request passed. The group id is
 * always checked, and so is the package name. Base64 file parameters are optional: the count limit
 * and the size limit are applied only when that list is present and non-empty.
 */
package com.pax.market.api.sdk.java.api.terminalGroupApk.validator;

import com.pax.market.api.sdk.java.api.terminalApk.dto.FileParameter;
import com.pax.market.api.sdk.java.api.terminalGroupApk.dto.CreateTerminalGroupApkRequest;
import com.pax.market.api.sdk.java.api.util.FileUtils;
import com.pax.market.api.sdk.java.api.util.MessageBundleUtils;
import com.pax.market.api.sdk.java.api.validate.Validators;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CreateTerminalGroupApkRequestValidator {
    private static final int MAX_FILE_TYPE_PARAMETER_COUNTER = 10;
    private static final int MAX_FILE_TYPE_PARAMETER_SIZE = 500;

    /**
     * A null request yields exactly one message and skips every other check, since no getter can
     * be called on it.
     */
    public static List<String> validate(CreateTerminalGroupApkRequest validateTarget) {
        List<String> validationErrs = new ArrayList<>();
        if (validateTarget == null) {
            validationErrs.add(MessageBundleUtils.getMessage("parameter.not.null", "terminalGroupApkCreateRequest"));
        } else {
            validationErrs.addAll(Validators.validateId(validateTarget.getGroupId(), "parameter.id.invalid", "groupId"));
            validationErrs.addAll(Validators.validateObject(validateTarget.getPackageName(), "packageName"));
            if (validateTarget.getBase64FileParameters() != null && !validateTarget.getBase64FileParameters().isEmpty()) {
                // Going over the count limit of 10 adds a message but does not return early, so
                // the size check below still runs on the same list.
                if (validateTarget.getBase64FileParameters().size() > MAX_FILE_TYPE_PARAMETER_COUNTER) {
                    validationErrs.add(MessageBundleUtils.getMessage("parametersBase64FileParameters.over.maxCounter"));
                }

                Iterator<FileParameter> iterator = validateTarget.getBase64FileParameters().iterator();

                while(iterator.hasNext()) {
                    FileParameter fileParameter = iterator.next();
                    // Each file's size, as FileUtils.getBase64FileSizeKB reports it, is compared
                    // with 500. The break keeps the size message to one, so 12 files with two
                    // oversized ones give two messages in total: one for the count and one for the
                    // size.
                    if (FileUtils.getBase64FileSizeKB(fileParameter.getFileData()) > MAX_FILE_TYPE_PARAMETER_SIZE) {
                        validationErrs.add(MessageBundleUtils.getMessage("parametersBase64FileParameters.over.maxSize"));
                        break;
                    }
                }
            }
        }

        return validationErrs;
    }
}
