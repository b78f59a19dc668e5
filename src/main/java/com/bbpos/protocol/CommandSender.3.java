package com.bbpos.protocol;

import java.util.Hashtable;

/**
 * Builds TLV-encoded command frames for the reader and keeps the last one sent in static state so
 * it can be resent; every field is static, so all instances share one session.
 */
final class CommandSender {

  private static int chunkIndex;
  private static Hashtable<Integer, String> errorMessages;
  private static byte[] fileData;
  private static Object pendingResponse;
  private static Object pendingState;
  private static String[] tagNames;
  private static String[] fieldValues;
  private static String[] commandNames;
  private static String[] fileParts;
  private static int pageIndex;
  private static boolean awaitingResponse = false;

  static Device device;
  static CommLink commLink;
  protected static String firmwareVersion = "";
  protected static String buffer = "";
  static Command currentCommand;
  static int frameCounter;


  private static void sendPacket(byte[] cmd, byte tlvTag, byte[] tlvValue) {
    Command packet = new Command(cmd, (byte)0x00, tlvTag, tlvValue);
    commLink.send(packet);
  }

  private void sendPacketNoData(byte[] cmd, byte tlvTag) {
    sendPacket(cmd, tlvTag, null);
  }

  // Resends the last command at most twice, then reports the failure.
  private static void retryCommand(byte errorCode) {
    // frameCounter is reset to 0 by every fresh send, so a command is sent once and then resent at
    // most twice before the error is reported.
    if (frameCounter < 2) {
      if (currentCommand != null) {
        frameCounter++;
        // The copy keeps the stored command unchanged; only the resend carries the retry code.
        Command packet = currentCommand.copy();
        packet.setRetryCode(errorCode);
        commLink.send(packet);
      }
    } else {
      // Codes 0x00 and 0x0F are reported as a CRC error once retries run out; any other code is
      // reported as a communication error.
      if (errorCode == (byte)0x00 || errorCode == (byte)0x0F) {
        device.onError(Device.ErrorCode2.CRC_ERROR, "");
      } else {
        device.onError(Device.ErrorCode2.COMM_ERROR, "");
      }
    }
  }

  /**
   * Sends the next entry of fileParts as a PART_DATA frame and advances chunkIndex; once the array
   * is null or used up, errorMessages is handed to the device instead.
   */
  private static void sendNextChunk() {
    // This check comes first, so the completion callback fires even when the link is down or the
    // device is not ready.
    if (fileParts == null || chunkIndex >= fileParts.length) {
      device.onPartsSent(errorMessages);
      return;
    }

    if (commLink == null) {
      device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
      return;
    }

    if (!device.isReady()) {
      device.onNotReady();
      return;
    }

    String message = "";
    // Each part is a hex string, so length()/2 gives its byte count; a 10-character part encodes a
    // length of 5.
    message += "DF2B" + HexUtils.encodeLength(fileParts[chunkIndex].length()/2) + fileParts[chunkIndex];
    // The index advances before the send, so a resend through retryCommand repeats this part
    // rather than skipping it.
    chunkIndex++;

    // Resetting the counter gives each new command its own two retries.
    frameCounter = 0;
    currentCommand = new Command(CommandCode.PART_DATA, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
    commLink.send(currentCommand);
  }

  // Sends one 512-byte block together with the index of the last block and of this block.
  protected static void sendDataBlock(int blockIndex) {
    if (commLink == null) {
      device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
      return;
    }

    if (!device.isReady()) {
      device.onNotReady();
      return;
    }
    String message = "";

    // Ceiling division gives the zero-based index of the last block; 1300 bytes need 3 blocks, so
    // the index is 2, and 1024 bytes give 1.
    String maxBlockIndex = HexUtils.toHex((int)Math.ceil(fileData.length / 512.0) - 1, Integer.class);
    message += "DF8223" + HexUtils.encodeLength(maxBlockIndex.length()/2) + maxBlockIndex;
    String requestedBlockIndex = HexUtils.toHex(blockIndex, Integer.class);
    message += "DF8222" + HexUtils.encodeLength(requestedBlockIndex.length()/2) + requestedBlockIndex;

    int packetLength = 512;
    // blockIndex must be between 0 and that last index, otherwise offset passes the end of
    // fileData and the array size or copy fails.
    int offset = blockIndex * 512;
    // The final block is shorter than 512 bytes when the file length is not a multiple of 512;
    // with 1300 bytes, block 2 holds 276 bytes.
    byte[] data = new byte[Math.min(packetLength, fileData.length - offset)];
    System.arraycopy(fileData, offset, data, 0, data.length);
    // Hex encoding doubles the length, so length()/2 on the next line gives the raw block size
    // again.
    String encodedBlock = HexUtils.toHex(data, byte[].class);
    message += "DF1C" + HexUtils.encodeLength(encodedBlock.length()/2) + encodedBlock;

    frameCounter = 0;
    currentCommand = new Command(CommandCode.FIRMWARE_BLOCK, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
    commLink.send(currentCommand);
  }

  /**
   * Sends the tag name, field value and command name that share pageIndex; the three arrays must
   * be at least pageIndex + 1 long.
   */
  protected static void sendPartsCommand() {
    if (commLink == null) {
      device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
      return;
    }

    if (!device.isReady()) {
      device.onNotReady();
      return;
    }

    String tagName = tagNames[pageIndex];
    String fieldValue = fieldValues[pageIndex];
    String commandName = commandNames[pageIndex];

    String message = "";
    message += "DF2E" + HexUtils.encodeLength(tagName.length()/2) + tagName;
    message += "DF4F" + HexUtils.encodeLength(fieldValue.length()/2) + fieldValue;
    message += "DF2B" + HexUtils.encodeLength(commandName.length()/2) + commandName;

    frameCounter = 0;
    currentCommand = new Command(CommandCode.PART_DATA, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
    commLink.send(currentCommand);
  }


  /**
   * This and the command methods below run on a new thread, so the caller returns at once and
   * every result arrives through device callbacks.
   */
  protected final void cancelOperation() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        // In audio mode, with no delegate, the reader is woken first; if it stays asleep the
        // request is dropped with no callback.
        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        // When a delegate is set it handles the request and no frame is built here.
        if (Device.delegate != null) {
          Device.delegate.cancelOperation();
          return;
        }

        String message = "";
        String emptyValue = "";
        // Sends the cancel tag with a zero length and no value.
        message += "DF28" + HexUtils.encodeLength(emptyValue.length()/2) + emptyValue;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.CANCEL, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void getDeviceInfo() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        if (Device.delegate != null) {
          Device.delegate.getDeviceInfo();
          return;
        }

        // Device info is asked for by wrapping the CHECK_CARD code in an ABORT_COMMAND frame, not
        // by sending a dedicated command.
        String command = HexUtils.bytesToHex(CommandCode.CHECK_CARD);

        String message = "";
        message += "DF59" + HexUtils.encodeLength(command.length()/2) + command;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.ABORT_COMMAND, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void sendStatusQuery() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        // Status queries cannot go through the delegate, so that path reports CMD_NOT_SUPPORT.
        if (Device.delegate != null) {
          device.onError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
          return;
        }

        String command = HexUtils.bytesToHex(CommandCode.STATUS_QUERY);

        String message = "";
        message += "DF59" + HexUtils.encodeLength(command.length()/2) + command;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.ABORT_COMMAND, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void sendQuery() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        if (Device.delegate != null) {
          Device.delegate.sendQuery();
          return;
        }

        String command = HexUtils.bytesToHex(CommandCode.QUERY);

        String message = "";
        message += "DF59" + HexUtils.encodeLength(command.length()/2) + command;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.ABORT_COMMAND, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void sendControl() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        if (Device.delegate != null) {
          Device.delegate.sendControl();
          return;
        }

        String command = HexUtils.bytesToHex(CommandCode.CONTROL);

        String message = "";
        message += "DF59" + HexUtils.encodeLength(command.length()/2) + command;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.ABORT_COMMAND, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void sendSetup() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        if (Device.delegate != null) {
          Device.delegate.sendSetup();
          return;
        }

        String command = HexUtils.bytesToHex(CommandCode.SETUP);

        String message = "";
        message += "DF59" + HexUtils.encodeLength(command.length()/2) + command;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.ABORT_COMMAND, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  /**
   * Builds a CHECK_CARD frame from optional params; each entry present is encoded as a TLV, and
   * any that will not encode stops the request with INPUT_INVALID.
   */
  protected final void startCheckCard(final Hashtable<String, Object> params) {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        if (Device.delegate != null) {
          try {
            // On the delegate path params must not be null; a null map or a value of the wrong
            // type ends in the catch below as INPUT_INVALID.
            Device.CheckCardMode checkCardMode = (Device.CheckCardMode) params.get("checkCardMode");
            if (checkCardMode != null) {
              // The enum is replaced in the caller's map itself, so the caller sees the converted
              // value afterwards.
              params.put("checkCardMode", EnumMapper.convertCheckCardMode(checkCardMode));
            }
            Device.delegate.startCheckCard(params);
          } catch (Exception e) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
          }
          return;
        }

        String message = "";
        // The connection mode prefix always comes first in the frame, before any optional field.
        String groupedHex = HexUtils.toTlv(CommLink.modePrefixes.get(commLink.getConnectionMode()), "DF39");
        message += groupedHex;

        // A null params map is allowed here and sends a frame holding only the mode prefix.
        if (params != null) {
          try {
            Object checkCardMode = params.get("checkCardMode");
            if (checkCardMode != null) {
              groupedHex = HexUtils.toTlv(checkCardMode, "DF0E");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object checkCardTimeout = params.get("checkCardTimeout");
            if (checkCardTimeout != null) {
              groupedHex = HexUtils.toTlv(checkCardTimeout, "DF60");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object orderIDString = params.get("orderID");
            if (orderIDString != null) {
              groupedHex = HexUtils.toTlv(orderIDString, "DF21");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object randomNumber = params.get("randomNumber");
            if (randomNumber != null) {
              groupedHex = HexUtils.toTlv(randomNumber, "CA");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object sessionEncPINKey = params.get("encPinKey");
            if (sessionEncPINKey != null) {
              groupedHex = HexUtils.toTlv(sessionEncPINKey, "DF8254");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object sessionEncDataKey = params.get("encDataKey");
            if (sessionEncDataKey != null) {
              groupedHex = HexUtils.toTlv(sessionEncDataKey, "DF8255");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object sessionMacKey = params.get("encMacKey");
            if (sessionMacKey != null) {
              groupedHex = HexUtils.toTlv(sessionMacKey, "DF8256");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object amount = params.get("amount");
            if (amount != null) {
              groupedHex = HexUtils.toTlv(amount, "9F02");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }

            Object data = params.get("data");
            if (data != null) {
              groupedHex = HexUtils.toTlv(data, "DF8314");
              if (groupedHex == null) {
                device.onError(Device.ErrorCode2.INPUT_INVALID, "");
                return;
              }
              message += groupedHex;
            }
          } catch (Exception e) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
        }

        // Clears the response flag before the new card check goes out.
        awaitingResponse = false;
        frameCounter = 0;
        currentCommand = new Command(CommandCode.CHECK_CARD, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void requestAmount() {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        // Requesting an amount is not supported through a delegate.
        if (Device.delegate != null) {
          device.onError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
          return;
        }

        String command = HexUtils.bytesToHex(CommandCode.SET_AMOUNT);

        String message = "";
        message += "DF59" + HexUtils.encodeLength(command.length()/2) + command;

        frameCounter = 0;
        currentCommand = new Command(CommandCode.ABORT_COMMAND, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  /**
   * currencyCode is required and a null params map throws on this thread; currencyCharacters and
   * setAmountTimeout are optional.
   */
  protected final void setAmount(final Hashtable<String, Object> params) {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        if (Device.delegate != null) {
          device.onError(Device.ErrorCode2.CMD_NOT_SUPPORT, "");
          return;
        }

        String message = "";

        // The currency characters come before the currency code in the frame, whatever order the
        // map holds them in.
        Object currencyCharacters = params.get("currencyCharacters");
        if (currencyCharacters != null) {
          String groupedHex = HexUtils.toTlv(currencyCharacters, "DF32");
          if (groupedHex == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
          message += groupedHex;
        }

        Object currencyCode = params.get("currencyCode");
        if (currencyCode != null) {
          String groupedHex = HexUtils.toTlv(currencyCode, "5F2A");
          if (groupedHex != null) {
            message += groupedHex;
          } else {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
        } else {
          device.onError(Device.ErrorCode2.INPUT_INVALID, "");
          return;
        }

        Object setAmountTimeout = params.get("setAmountTimeout");
        if (setAmountTimeout != null) {
          String groupedHex = HexUtils.toTlv(setAmountTimeout, "DF65");
          if (groupedHex == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
          message += groupedHex;
        }

        frameCounter = 0;
        currentCommand = new Command(CommandCode.SET_AMOUNT, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

  protected final void loadWorkingKey(final Hashtable<String, Object> params) {
    new Thread(new Runnable() {
      public void run() {
        if (commLink == null) {
          device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
          return;
        }

        if (!device.isReady()) {
          device.onNotReady();
          return;
        }

        if (commLink.getConnectionMode() == Device.ConnectionMode.AUDIO &&
            !commLink.audioAwake && Device.delegate == null) {
          commLink.wakeUpAudio();
          if (!commLink.audioAwake && Device.delegate == null) {
            return;
          }
        }

        // The delegate takes only the "data" entry as a String; a missing key or a value of
        // another type is reported as INPUT_INVALID.
        if (Device.delegate != null) {
          if (params.containsKey("data")) {
            try {
              Device.delegate.loadWorkingKey((String) params.get("data"));
              return;
            } catch (Exception e) { }
          }
          device.onError(Device.ErrorCode2.INPUT_INVALID, "");
          return;
        }

        String message = "";
        String groupedHex = HexUtils.toTlv(CommLink.modePrefixes.get(commLink.getConnectionMode()), "DF39");
        message += groupedHex;

        Object data = params.get("data");
        if (data != null) {
            groupedHex = HexUtils.toTlv(data, "DF1E");
            if (groupedHex == null) {
              device.onError(Device.ErrorCode2.INPUT_INVALID, "");
              return;
            }
            message += groupedHex;
        }

        Object randomNumber = params.get("randomNumber");
        if (randomNumber != null) {
          groupedHex = HexUtils.toTlv(randomNumber, "CA");
          if (groupedHex == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
          message += groupedHex;
        }

        Object encryptionType = params.get("encryptionMethod");
        Object encryptionKeyType = params.get("encryptionKeySource");
        Object paddingMethod = params.get("encryptionPaddingMethod");
        Object macLength = params.get("macLength");
        // The four encryption settings go into one combined TLV, built when any of them is
        // present; values left out are passed as null.
        if (encryptionType != null || encryptionKeyType != null || paddingMethod != null || macLength != null) {
          groupedHex = HexUtils.encryptionSettingsTlv(encryptionType, encryptionKeyType, paddingMethod, macLength);
          if (groupedHex == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
          message += groupedHex;
        }

        Object encWorkingKey = params.get("encWorkingKey");
        Object kcvOfWorkingKey = params.get("kcvOfWorkingKey");
        // The key check value is only included together with an encrypted working key; without
        // that key it is ignored.
        if (encWorkingKey != null) {
          groupedHex = HexUtils.workingKeyTlv(encWorkingKey, kcvOfWorkingKey);
          if (groupedHex == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
          message += groupedHex;
        }

        Object keyUsageType = params.get("keyUsage");
        if (keyUsageType != null) {
            groupedHex = HexUtils.toTlv(keyUsageType, "DF5A");
            if (groupedHex == null) {
              device.onError(Device.ErrorCode2.INPUT_INVALID, "");
              return;
            }
            message += groupedHex;
        }

        Object initialVector_hex = params.get("initialVector");
        if (initialVector_hex != null) {
          groupedHex = HexUtils.toTlv(initialVector_hex, "DF1D");
          if (groupedHex == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
          }
          message += groupedHex;
        }

        frameCounter = 0;
        // The working key frame goes out under the ENCRYPT_DATA command code.
        currentCommand = new Command(CommandCode.ENCRYPT_DATA, (byte) 0, (byte) 0x00, HexUtils.hexToBytes(message));
        commLink.send(currentCommand);
      }
    }).start();
  }

}
