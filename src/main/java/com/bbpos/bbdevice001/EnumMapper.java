/*
 * Translates enum values between the controller library's types nested in BBDeviceController and
 * this package's own types nested in Device, with one static method per enum. Each method returns
 * null when given null, then picks the target constant in a switch, so any source constant without
 * a case also yields null instead of throwing. Most pairs share constant names, but a few are
 * renamed or merged, so the result can't be found by name lookup alone. Only check-card mode is
 * mapped in both directions; the rest go one way, and currency characters are converted element by
 * element over an array. The class keeps no state, so the methods can be called in any order.
 */
package com.bbpos.bbdevice001;

import com.bbpos.bbdevice.BBDeviceController;

/**
 * Package-private holder of static converters; it has no fields and nothing here creates an
 * instance, so callers use the methods through the class name.
 */
class EnumMapper {
    /**
     * Maps the library's check-card mode to the Device one, constant for constant, keeping all
     * nine names as they are. Null input returns null, and a library constant not among the nine
     * cases leaves returnValue at null, so callers must treat null as both "no mode" and
     * "unmatched mode".
     */
    protected static Device.CheckCardMode toSdkCheckCardMode (BBDeviceController.CheckCardMode checkCardMode) {
        // Stays null unless a case below matches; the method's result for an unmatched constant
        // depends on this starting value.
        Device.CheckCardMode returnValue = null;
        // Checked before the switch because switching on a null enum reference throws
        // NullPointerException.
        if (checkCardMode == null) {
            return null;
        }
        // No default branch: a constant not listed falls out of the switch, and the null set above
        // is returned.
        switch (checkCardMode) {
        case INSERT:
            returnValue = Device.CheckCardMode.INSERT;
            break;
        case SWIPE:
            returnValue = Device.CheckCardMode.SWIPE;
            break;
        case SWIPE_OR_INSERT:
            returnValue = Device.CheckCardMode.SWIPE_OR_INSERT;
            break;
        case TAP:
            returnValue = Device.CheckCardMode.TAP;
            break;
        case SWIPE_OR_TAP:
            returnValue = Device.CheckCardMode.SWIPE_OR_TAP;
            break;
        case INSERT_OR_TAP:
            returnValue = Device.CheckCardMode.INSERT_OR_TAP;
            break;
        case SWIPE_OR_INSERT_OR_TAP:
            returnValue = Device.CheckCardMode.SWIPE_OR_INSERT_OR_TAP;
            break;
        case MANUAL_PAN_ENTRY:
            returnValue = Device.CheckCardMode.MANUAL_PAN_ENTRY;
            break;
        case QR_CODE:
            returnValue = Device.CheckCardMode.QR_CODE;
            break;
        }
        // Returns the constant chosen in the switch, or null when no case matched the input.
        return returnValue;
    }

    /**
     * Reverses toSdkCheckCardMode, turning a Device check-card mode into the library's enum with
     * the same nine names. A round trip through both methods gives back the starting constant for
     * each of those nine; for example, TAP becomes BBDeviceController TAP and then Device TAP
     * again. A Device constant outside the list comes back as null.
     */
    protected static BBDeviceController.CheckCardMode toLocalCheckCardMode (Device.CheckCardMode checkCardMode) {
        BBDeviceController.CheckCardMode returnValue = null;
        if (checkCardMode == null) {
            return null;
        }
        // Cases match the forward method one to one; adding a mode on one side without the other
        // breaks the round trip for that mode.
        switch (checkCardMode) {
        case INSERT:
            returnValue = BBDeviceController.CheckCardMode.INSERT;
            break;
        case SWIPE:
            returnValue = BBDeviceController.CheckCardMode.SWIPE;
            break;
        case SWIPE_OR_INSERT:
            returnValue = BBDeviceController.CheckCardMode.SWIPE_OR_INSERT;
            break;
        case TAP:
            returnValue = BBDeviceController.CheckCardMode.TAP;
            break;
        case SWIPE_OR_TAP:
            returnValue = BBDeviceController.CheckCardMode.SWIPE_OR_TAP;
            break;
        case INSERT_OR_TAP:
            returnValue = BBDeviceController.CheckCardMode.INSERT_OR_TAP;
            break;
        case SWIPE_OR_INSERT_OR_TAP:
            returnValue = BBDeviceController.CheckCardMode.SWIPE_OR_INSERT_OR_TAP;
            break;
        case MANUAL_PAN_ENTRY:
            returnValue = BBDeviceController.CheckCardMode.MANUAL_PAN_ENTRY;
            break;
        case QR_CODE:
            returnValue = BBDeviceController.CheckCardMode.QR_CODE;
            break;
        }
        return returnValue;
    }

    /**
     * Converts a Device array of currency characters into a new library array of the same length,
     * keeping element order; for example, {DOLLAR, DOT} becomes a two-element library array
     * {DOLLAR, DOT}. A null array returns null, and an empty array yields an empty library array.
     * Unlike the other converters this one has a default branch, so a single unmatched element
     * makes the whole call return null instead of a partly filled array.
     */
    protected static BBDeviceController.CurrencyCharacter[] toSdkCurrencyCharacters (Device.CurrencyCharacter[] currencyCharacters) {
        BBDeviceController.CurrencyCharacter[] returnValue = null;
        if (currencyCharacters == null) {
            return null;
        }

        // Sized from the input so that index i in the result always corresponds to index i in the
        // input.
        returnValue = new BBDeviceController.CurrencyCharacter[currencyCharacters.length];
        for (int i=0;i<currencyCharacters.length;i++) {
            // Elements must be non-null: switching on a null element throws NullPointerException
            // rather than returning null.
            switch (currencyCharacters[i]) {
                case A:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.A;
                    break;
                case B:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.B;
                    break;
                case C:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.C;
                    break;
                case D:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.D;
                    break;
                // Named symbols share the switch with the letters, and each maps to the library
                // constant of the same name.
                case DIRHAM:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.DIRHAM;
                    break;
                case DOLLAR:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.DOLLAR;
                    break;
                case DOT:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.DOT;
                    break;
                case E:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.E;
                    break;
                case EURO:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.EURO;
                    break;
                case F:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.F;
                    break;
                case G:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.G;
                    break;
                case H:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.H;
                    break;
                case I:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.I;
                    break;
                case J:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.J;
                    break;
                case K:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.K;
                    break;
                case L:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.L;
                    break;
                case M:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.M;
                    break;
                case N:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.N;
                    break;
                case O:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.O;
                    break;
                case P:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.P;
                    break;
                case POUND:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.POUND;
                    break;
                case Q:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.Q;
                    break;
                case R:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.R;
                    break;
                case RIYAL:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.RIYAL;
                    break;
                case RIYAL_2:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.RIYAL_2;
                    break;
                case RUPEE:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.RUPEE;
                    break;
                case S:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.S;
                    break;
                case SLASH_AND_DOT:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.SLASH_AND_DOT;
                    break;
                case SPACE:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.SPACE;
                    break;
                case T:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.T;
                    break;
                case U:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.U;
                    break;
                case V:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.V;
                    break;
                case W:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.W;
                    break;
                case WON:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.WON;
                    break;
                case X:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.X;
                    break;
                case Y:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.Y;
                    break;
                case YEN:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.YEN;
                    break;
                case YUAN:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.YUAN;
                    break;
                case Z:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.Z;
                    break;
                // Listed after Z, but case order has no effect here; the switch matches by
                // constant, not by position.
                case NEW_SHEKEL:
                    returnValue[i] = BBDeviceController.CurrencyCharacter.NEW_SHEKEL;
                    break;
                default:
                    // an unmapped character invalidates the whole array
                    return null;
            }
        }
        // Reached only after every element matched a case, so the returned array has no null
        // slots.
        return returnValue;
    }

    /**
     * Maps a Device transaction type to the library transaction type; the ten listed constants map
     * by identical name. Null gives null, and any unlisted Device constant also gives null, which
     * a caller passing the result on cannot tell apart from a null input.
     */
    protected static BBDeviceController.TransactionType toLocalTransactionType (Device.TransactionType transactionType) {
        BBDeviceController.TransactionType returnValue = null;
        if (transactionType == null) {
            return null;
        }
        switch (transactionType) {
            case CASHBACK:
                returnValue = BBDeviceController.TransactionType.CASHBACK;
                break;
            case GOODS:
                returnValue = BBDeviceController.TransactionType.GOODS;
                break;
            case INQUIRY:
                returnValue = BBDeviceController.TransactionType.INQUIRY;
                break;
            case PAYMENT:
                returnValue = BBDeviceController.TransactionType.PAYMENT;
                break;
            case REFUND:
                returnValue = BBDeviceController.TransactionType.REFUND;
                break;
            case CASH:
                returnValue = BBDeviceController.TransactionType.CASH;
                break;
            case REVERSAL:
                returnValue = BBDeviceController.TransactionType.REVERSAL;
                break;
            case SERVICES:
                returnValue = BBDeviceController.TransactionType.SERVICES;
                break;
            case TRANSFER:
                returnValue = BBDeviceController.TransactionType.TRANSFER;
                break;
            case VOID:
                returnValue = BBDeviceController.TransactionType.VOID;
                break;
        }
        // Null here means either the input was null or no case matched it.
        return returnValue;
    }

    /**
     * Maps the two Device EMV options, START and START_WITH_FORCE_ONLINE, to the library constants
     * of the same names. Null or any other constant returns null.
     */
    protected static BBDeviceController.EmvOption toSdkEmvOption (Device.EmvOption emvOption) {
        BBDeviceController.EmvOption returnValue = null;
        if (emvOption == null) {
            return null;
        }
        switch (emvOption) {
            case START:
                returnValue = BBDeviceController.EmvOption.START;
                break;
            case START_WITH_FORCE_ONLINE:
                returnValue = BBDeviceController.EmvOption.START_WITH_FORCE_ONLINE;
                break;
        }
        return returnValue;
    }

    /**
     * Maps a library check-card result to a Device result. Eight of the nine cases keep their
     * names, but the library's MSR is reported as Device MCR, so code comparing against Device
     * values must look for MCR. Null or an unlisted constant returns null.
     */
    protected static Device.CheckCardResult toLocalCheckCardResult (BBDeviceController.CheckCardResult checkCardResult) {
        Device.CheckCardResult returnValue = null;
        if (checkCardResult == null) {
            return null;
        }
        switch (checkCardResult) {
            case BAD_SWIPE:
                returnValue = Device.CheckCardResult.BAD_SWIPE;
                break;
            case INSERTED_CARD:
                returnValue = Device.CheckCardResult.INSERTED_CARD;
                break;
            case MAG_HEAD_FAIL:
                returnValue = Device.CheckCardResult.MAG_HEAD_FAIL;
                break;
            // The only renamed case here: MSR on the library side, MCR on the Device side.
            case MSR:
                returnValue = Device.CheckCardResult.MCR;
                break;
            case NO_CARD:
                returnValue = Device.CheckCardResult.NO_CARD;
                break;
            case NOT_ICC:
                returnValue = Device.CheckCardResult.NOT_ICC;
                break;
            case TAP_CARD_DETECTED:
                returnValue = Device.CheckCardResult.TAP_CARD_DETECTED;
                break;
            case USE_ICC_CARD:
                returnValue = Device.CheckCardResult.USE_ICC_CARD;
                break;
            case MANUAL_PAN_ENTRY:
                returnValue = Device.CheckCardResult.MANUAL_PAN_ENTRY;
                break;
        }
        return returnValue;
    }

    /**
     * Maps a library transaction result to a Device result across eighteen constants, all with
     * unchanged names. CANCELED, TIMEOUT and the combined CANCELED_OR_TIMEOUT stay three separate
     * values, so whichever one the library reports passes through unmerged. Null or an unlisted
     * constant gives null.
     */
    protected static Device.TransactionResult toLocalTransactionResult (BBDeviceController.TransactionResult transactionResult) {
        Device.TransactionResult returnValue = null;
        if (transactionResult == null) {
            return null;
        }
        switch (transactionResult) {
            case APPLICATION_BLOCKED:
                returnValue = Device.TransactionResult.APPLICATION_BLOCKED;
                break;
            case APPROVED:
                returnValue = Device.TransactionResult.APPROVED;
                break;
            // Not merged with CANCELED or TIMEOUT below; each of the three maps only to its own
            // Device constant.
            case CANCELED_OR_TIMEOUT:
                returnValue = Device.TransactionResult.CANCELED_OR_TIMEOUT;
                break;
            case CAPK_FAIL:
                returnValue = Device.TransactionResult.CAPK_FAIL;
                break;
            case CARD_BLOCKED:
                returnValue = Device.TransactionResult.CARD_BLOCKED;
                break;
            case CARD_NOT_SUPPORTED:
                returnValue = Device.TransactionResult.CARD_NOT_SUPPORTED;
                break;
            case CONDITION_NOT_SATISFIED:
                returnValue = Device.TransactionResult.CONDITION_NOT_SATISFIED;
                break;
            case DECLINED:
                returnValue = Device.TransactionResult.DECLINED;
                break;
            case DEVICE_ERROR:
                returnValue = Device.TransactionResult.DEVICE_ERROR;
                break;
            case ICC_CARD_REMOVED:
                returnValue = Device.TransactionResult.ICC_CARD_REMOVED;
                break;
            case INVALID_ICC_DATA:
                returnValue = Device.TransactionResult.INVALID_ICC_DATA;
                break;
            case MISSING_MANDATORY_DATA:
                returnValue = Device.TransactionResult.MISSING_MANDATORY_DATA;
                break;
            case NOT_ICC:
                returnValue = Device.TransactionResult.NOT_ICC;
                break;
            case NO_EMV_APPS:
                returnValue = Device.TransactionResult.NO_EMV_APPS;
                break;
            case SELECT_APP_FAIL:
                returnValue = Device.TransactionResult.SELECT_APP_FAIL;
                break;
            case TERMINATED:
                returnValue = Device.TransactionResult.TERMINATED;
                break;
            case CANCELED:
                returnValue = Device.TransactionResult.CANCELED;
                break;
            case TIMEOUT:
                returnValue = Device.TransactionResult.TIMEOUT;
                break;
        }
        return returnValue;
    }

    /**
     * Maps a library PIN entry result to a Device result; all six constants keep their names. Null
     * or an unlisted constant returns null.
     */
    protected static Device.PinEntryResult toLocalPinEntryResult (BBDeviceController.PinEntryResult pinEntryResult) {
        Device.PinEntryResult returnValue = null;
        if (pinEntryResult == null) {
            return null;
        }
        switch (pinEntryResult) {
            case BYPASS:
                returnValue = Device.PinEntryResult.BYPASS;
                break;
            case CANCEL:
                returnValue = Device.PinEntryResult.CANCEL;
                break;
            case ENTERED:
                returnValue = Device.PinEntryResult.ENTERED;
                break;
            case INCORRECT_PIN:
                returnValue = Device.PinEntryResult.INCORRECT_PIN;
                break;
            case TIMEOUT:
                returnValue = Device.PinEntryResult.TIMEOUT;
                break;
            case WRONG_PIN_LENGTH:
                returnValue = Device.PinEntryResult.WRONG_PIN_LENGTH;
                break;
        }
        return returnValue;
    }

    /**
     * Maps a library print result to a Device print result, five constants with unchanged names.
     * Null or anything unlisted returns null.
     */
    protected static Device.PrintResult toLocalPrintResult (BBDeviceController.PrintResult printResult) {
        Device.PrintResult returnValue = null;
        if (printResult == null) {
            return null;
        }

        switch (printResult) {
            case NO_PAPER_OR_COVER_OPENED:
                returnValue = Device.PrintResult.NO_PAPER_OR_COVER_OPENED;
                break;
            case OVERHEAT:
                returnValue = Device.PrintResult.OVERHEAT;
                break;
            case PRINTER_ERROR:
                returnValue = Device.PrintResult.PRINTER_ERROR;
                break;
            case SUCCESS:
                returnValue = Device.PrintResult.SUCCESS;
                break;
            case WRONG_PRINTER_COMMAND:
                returnValue = Device.PrintResult.WRONG_PRINTER_COMMAND;
                break;
        }
        return returnValue;
    }

    /**
     * Turns the library's terminal setting status into a Device TLV error code, so the target type
     * has a different name from the source. Three constants are renamed on the way:
     * LENGTH_INCORRECT becomes INVALID_LENGTH, TLV_INCORRECT becomes INVALID_TLV_FORMAT, and
     * BOOTLOADER_NOT_SUPPORT becomes BOOTLOADER_NOT_SUPPORTED. The other six keep their names, and
     * null or an unlisted status returns null.
     */
    protected static Device.TlvErrorCode toLocalTerminalSettingStatus (BBDeviceController.TerminalSettingStatus terminalSettingStatus) {
        Device.TlvErrorCode returnValue = null;
        if (terminalSettingStatus == null) {
            return null;
        }

        switch (terminalSettingStatus) {
            // Renamed: a library length problem is reported as Device INVALID_LENGTH.
            case LENGTH_INCORRECT:
                returnValue = Device.TlvErrorCode.INVALID_LENGTH;
                break;
            case SUCCESS:
                returnValue = Device.TlvErrorCode.SUCCESS;
                break;
            case TAG_NOT_FOUND:
                returnValue = Device.TlvErrorCode.TAG_NOT_FOUND;
                break;
            case TLV_INCORRECT:
                returnValue = Device.TlvErrorCode.INVALID_TLV_FORMAT;
                break;
            case BOOTLOADER_NOT_SUPPORT:
                returnValue = Device.TlvErrorCode.BOOTLOADER_NOT_SUPPORTED;
                break;
            case TAG_NOT_ALLOWED_TO_ACCESS:
                returnValue = Device.TlvErrorCode.TAG_NOT_ALLOWED_TO_ACCESS;
                break;
            // Spelled identically in both enums, so this case depends on the exact constant name
            // USER_DEFINED_DATA_NOT_ENALBLED existing on each side.
            case USER_DEFINED_DATA_NOT_ENALBLED:
                returnValue = Device.TlvErrorCode.USER_DEFINED_DATA_NOT_ENALBLED;
                break;
            case TAG_NOT_WRITTEN_CORRECTLY:
                returnValue = Device.TlvErrorCode.TAG_NOT_WRITTEN_CORRECTLY;
                break;
            case INVALID_VALUE:
                returnValue = Device.TlvErrorCode.INVALID_VALUE;
                break;
        }
        return returnValue;
    }

    /**
     * Maps a library phone entry result to a Device result, five constants with the same names.
     * Null or an unlisted value returns null.
     */
    protected static Device.PhoneEntryResult toLocalPhoneEntryResult (BBDeviceController.PhoneEntryResult phoneEntryResult) {
        Device.PhoneEntryResult returnValue = null;
        if (phoneEntryResult == null) {
            return null;
        }
        switch (phoneEntryResult) {
            case BYPASS:
                returnValue = Device.PhoneEntryResult.BYPASS;
                break;
            case CANCEL:
                returnValue = Device.PhoneEntryResult.CANCEL;
                break;
            case ENTERED:
                returnValue = Device.PhoneEntryResult.ENTERED;
                break;
            case TIMEOUT:
                returnValue = Device.PhoneEntryResult.TIMEOUT;
                break;
            case WRONG_LENGTH:
                returnValue = Device.PhoneEntryResult.WRONG_LENGTH;
                break;
        }
        return returnValue;
    }

    /**
     * Maps library display text to Device display text for the prompts shown during a transaction.
     * Names carry over except for two: PRESENT_CARD becomes INSERT_OR_TAP_CARD and
     * PRESENT_CARD_AGAIN becomes TAP_CARD_AGAIN. Null or any prompt not listed returns null, so a
     * caller that shows text must handle null.
     */
    protected static Device.DisplayText toLocalDisplayText (BBDeviceController.DisplayText displayText) {
        Device.DisplayText returnValue = null;
        if (displayText == null) {
            return null;
        }
        switch (displayText) {
            case APPROVED:
                returnValue = Device.DisplayText.APPROVED;
                break;
            case APPROVED_PLEASE_SIGN:
                returnValue = Device.DisplayText.APPROVED_PLEASE_SIGN;
                break;
            case AUTHORISING:
                returnValue = Device.DisplayText.AUTHORISING;
                break;
            case CALL_YOUR_BANK:
                returnValue = Device.DisplayText.CALL_YOUR_BANK;
                break;
            case DECLINED:
                returnValue = Device.DisplayText.DECLINED;
                break;
            case ENTER_AMOUNT:
                returnValue = Device.DisplayText.ENTER_AMOUNT;
                break;
            case ENTER_PIN:
                returnValue = Device.DisplayText.ENTER_PIN;
                break;
            case INCORRECT_PIN:
                returnValue = Device.DisplayText.INCORRECT_PIN;
                break;
            case INSERT_CARD:
                returnValue = Device.DisplayText.INSERT_CARD;
                break;
            case INSERT_OR_SWIPE_CARD:
                returnValue = Device.DisplayText.INSERT_OR_SWIPE_CARD;
                break;
            case INSERT_SWIPE_OR_TRY_ANOTHER_CARD:
                returnValue = Device.DisplayText.INSERT_SWIPE_OR_TRY_ANOTHER_CARD;
                break;
            // Renamed: the library's PRESENT_CARD reaches callers as Device INSERT_OR_TAP_CARD.
            case PRESENT_CARD:
                returnValue = Device.DisplayText.INSERT_OR_TAP_CARD;
                break;
            case LAST_PIN_TRY:
                returnValue = Device.DisplayText.LAST_PIN_TRY;
                break;
            case MULTIPLE_CARDS_DETECTED:
                returnValue = Device.DisplayText.MULTIPLE_CARDS_DETECTED;
                break;
            case NOT_ACCEPTED:
                returnValue = Device.DisplayText.NOT_ACCEPTED;
                break;
            case PIN_OK:
                returnValue = Device.DisplayText.PIN_OK;
                break;
            case PLEASE_WAIT:
                returnValue = Device.DisplayText.PLEASE_WAIT;
                break;
            case PROCESSING:
                returnValue = Device.DisplayText.PROCESSING;
                break;
            case REFER_TO_YOUR_PAYMENT_DEVICE:
                returnValue = Device.DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE;
                break;
            case REMOVE_CARD:
                returnValue = Device.DisplayText.REMOVE_CARD;
                break;
            case SELECT_ACCOUNT:
                returnValue = Device.DisplayText.SELECT_ACCOUNT;
                break;
            // Renamed: PRESENT_CARD_AGAIN reaches callers as Device TAP_CARD_AGAIN.
            case PRESENT_CARD_AGAIN:
                returnValue = Device.DisplayText.TAP_CARD_AGAIN;
                break;
            case TRANSACTION_TERMINATED:
                returnValue = Device.DisplayText.TRANSACTION_TERMINATED;
                break;
            case TRY_AGAIN:
                returnValue = Device.DisplayText.TRY_AGAIN;
                break;
            case USE_MAG_STRIPE:
                returnValue = Device.DisplayText.USE_MAG_STRIPE;
                break;
            case TIMEOUT:
                returnValue = Device.DisplayText.TIMEOUT;
                break;
            case APPLICATION_EXPIRED:
                returnValue = Device.DisplayText.APPLICATION_EXPIRED;
                break;
            case FINAL_CONFIRM:
                returnValue = Device.DisplayText.FINAL_CONFIRM;
                break;
            case SHOW_THANK_YOU:
                returnValue = Device.DisplayText.SHOW_THANK_YOU;
                break;
            case PIN_TRY_LIMIT_EXCEEDED:
                returnValue = Device.DisplayText.PIN_TRY_LIMIT_EXCEEDED;
                break;
        }
        return returnValue;
    }

    /**
     * Maps a library battery status to a Device status with two cases, CRITICALLY_LOW and LOW.
     * Null and any other library status both return null.
     */
    protected static Device.BatteryStatus toLocalBatteryStatus (BBDeviceController.BatteryStatus batteryStatus) {
        Device.BatteryStatus returnValue = null;
        if (batteryStatus == null) {
            return null;
        }

        switch (batteryStatus) {
            case CRITICALLY_LOW:
                returnValue = Device.BatteryStatus.CRITICALLY_LOW;
                break;
            case LOW:
                returnValue = Device.BatteryStatus.LOW;
                break;
        }
        return returnValue;
    }

    /**
     * Maps a library error to Device ErrorCode2. Several source errors collapse into one target:
     * CASHBACK_NOT_SUPPORTED, INPUT_INVALID, INPUT_INVALID_FORMAT and INPUT_OUT_OF_RANGE all
     * become INPUT_INVALID, so the original cause can't be recovered from the result. Two more are
     * renamed: FAIL_TO_START_BT becomes FAIL_TO_START_BTV2, and
     * INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE becomes INVALID_FUNCTION_IN_CURRENT_MODE. Null
     * or an unlisted error returns null.
     */
    protected static Device.ErrorCode2 toLocalError (BBDeviceController.Error error) {
        Device.ErrorCode2 returnValue = null;
        if (error == null) {
            return null;
        }
        switch (error) {
            case BTV4_NOT_SUPPORTED:
                returnValue = Device.ErrorCode2.BTV4_NOT_SUPPORTED;
                break;
            // Reported as a general invalid-input error; no cashback-specific value is chosen
            // here.
            case CASHBACK_NOT_SUPPORTED:
                returnValue = Device.ErrorCode2.INPUT_INVALID;
                break;

            case CMD_NOT_AVAILABLE:
                returnValue = Device.ErrorCode2.CMD_NOT_AVAILABLE;
                break;
            case COMM_ERROR:
                returnValue = Device.ErrorCode2.COMM_ERROR;
                break;
            case COMM_LINK_UNINITIALIZED:
                returnValue = Device.ErrorCode2.COMM_LINK_UNINITIALIZED;
                break;
            case CRC_ERROR:
                returnValue = Device.ErrorCode2.CRC_ERROR;
                break;
            case DEVICE_BUSY:
                returnValue = Device.ErrorCode2.DEVICE_BUSY;
                break;
            case FAIL_TO_START_AUDIO:
                returnValue = Device.ErrorCode2.FAIL_TO_START_AUDIO;
                break;
            // Renamed: the library's FAIL_TO_START_BT is reported as FAIL_TO_START_BTV2.
            case FAIL_TO_START_BT:
                returnValue = Device.ErrorCode2.FAIL_TO_START_BTV2;
                break;
            case FAIL_TO_START_SERIAL:
                returnValue = Device.ErrorCode2.FAIL_TO_START_SERIAL;
                break;
            case INPUT_INVALID:
                returnValue = Device.ErrorCode2.INPUT_INVALID;
                break;
            // The format error and the range error below also become INPUT_INVALID, so a caller
            // that sees INPUT_INVALID knows only that one of four library errors occurred.
            case INPUT_INVALID_FORMAT:
                returnValue = Device.ErrorCode2.INPUT_INVALID;
                break;
            case INPUT_OUT_OF_RANGE:
                returnValue = Device.ErrorCode2.INPUT_INVALID;
                break;
            case INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE:
                // Renamed: the connection-mode wording is shortened to Device
                // INVALID_FUNCTION_IN_CURRENT_MODE.
                returnValue = Device.ErrorCode2.INVALID_FUNCTION_IN_CURRENT_MODE;
                break;
            case TIMEOUT:
                returnValue = Device.ErrorCode2.TIMEOUT;
                break;
            case UNKNOWN:
                returnValue = Device.ErrorCode2.UNKNOWN;
                break;
        }
        return returnValue;
    }

    /**
     * Maps a library PIN entry source to a Device source, KEYPAD and PHONE by the same names. Null
     * or another value returns null.
     */
    protected static Device.PinEntrySource toLocalPinEntrySource (BBDeviceController.PinEntrySource pinEntrySource) {
        Device.PinEntrySource returnValue = null;
        if (pinEntrySource == null) {
            return null;
        }
        switch (pinEntrySource) {
            case KEYPAD:
                returnValue = Device.PinEntrySource.KEYPAD;
                break;
            case PHONE:
                returnValue = Device.PinEntrySource.PHONE;
                break;
        }
        return returnValue;
    }

}
