package ir.fennetec.analytics;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * The session part of an event: a random id, the session's number and its start time.
 */
class SessionInfo {

  @SerializedName("sessionId")
  private String sessionId;

  @SerializedName("sessionNumber")
  private int sessionNumber;

  @SerializedName("startTimestamp")
  private String startTimestamp;


  SessionInfo(int sessionNumber, long startTime) {
    this.sessionId = UUID.randomUUID().toString();
    this.sessionNumber = sessionNumber;
    // Epoch milliseconds as a decimal string, like the event timestamp.
    this.startTimestamp = String.valueOf(startTime);
  }

}
