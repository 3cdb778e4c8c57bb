package ir.talriza.androidsdk;

// Bridge handed to AdadWebView; declares no members
public interface WebBridge {
}
