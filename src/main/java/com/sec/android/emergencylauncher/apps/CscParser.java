/*
 * Loads CSC XML configuration files into DOM trees and answers dotted-path lookups against them.
 * Static initialization builds three shared instances, one each for the customer, others and
 * chameleon paths. The constructor chooses which static path field to set by matching its argument
 * against the three path getters. getInstance re-parses the customer file on every call and
 * returns that shared instance, whose rootNode then serves findNode, findChild and getValue. A
 * missing file or a failed parse leaves the earlier tree, or null, in place, so lookups return
 * null instead of throwing.
 */
package com.sec.android.emergencylauncher.apps;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CscParser {

    private static String customerPath;
    private static String othersPath;
    private Node rootNode;
    private Document document;
    /**
     * Static fields initialize in textual order, so this parser is built before chameleonPath and
     * chameleonParser exist; the constructor reads only the path getters, not those fields.
     */
    private static CscParser customerParser = new CscParser(getCustomerPath());
    private static CscParser othersParser = new CscParser(getOthersPath());
    private Handler handler = new Handler();
    private static Uri cscUri = null;
    private static int revision = 1;

    private static String chameleonPath;

    private static CscParser chameleonParser = new CscParser(getChameleonPath());

    /**
     * Each comparison calls the path getters again, so the MPS file is read again too; a path
     * matching none of them gives an instance with no document.
     */
    private CscParser(String path) {
        if (path.equalsIgnoreCase(getCustomerPath())) {

            customerPath = path;
            try {
                parseDocument(customerPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (path.equalsIgnoreCase(getOthersPath())) {

            othersPath = path;
            try {
                parseDocument(othersPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (path.equalsIgnoreCase(getChameleonPath())) {

            chameleonPath = path;
            try {
                parseDocument(chameleonPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-parsing here means each caller sees the file's current contents; if the file has
     * vanished, parseDocument only logs, and the tree from the last successful parse stays.
     */
    public static CscParser getInstance() {
        try {
            customerParser.parseDocument(getCustomerPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerParser;
    }

    /**
     * Reads the first line of /efs/imei/mps_code.dat when that file exists and logs the chosen
     * path; the customer.xml path is returned on every branch, and both readers are closed in
     * finally whatever happens.
     */
    public static String getCustomerPath() {
        FileReader fr = null;
        BufferedReader br = null;
        File file = null;
        String tPath = "/system/csc/customer.xml";
        try {
            if(new File("/efs/imei/mps_code.dat").exists()) {
                fr = new FileReader("/efs/imei/mps_code.dat");
                br = new BufferedReader(fr);
                String mpsSales = br.readLine();
                file = new File("/system/csc/" + mpsSales);
                if(new File("/system/csc/customer.xml").exists())
                    tPath = "/system/csc/customer.xml";
                Log.d("CscParser", "customer_path =" + tPath);
            }
        } catch (FileNotFoundException e) {
            Log.e("CscParser", "File not Found exception: " + e.getMessage());
        } catch (IOException e) {
        } finally {
            try {
                if (br != null)
                br.close();
            } catch (IOException e) {
                //Ignore exception
            }
            try {
                if (fr != null)
                fr.close();
            } catch (IOException x) {
                //Ignore exception
            }
        }
        return tPath;
    }

    /**
     * Follows the same steps as getCustomerPath for others.xml, without the log line, and returns
     * the others.xml path on every branch.
     */
    public static String getOthersPath() {
        FileReader fr = null;
        BufferedReader br = null;
        File file = null;
        String tPath = "/system/csc/others.xml";

        try {
            if(new File("/efs/imei/mps_code.dat").exists()) {
                fr = new FileReader("/efs/imei/mps_code.dat");
                br = new BufferedReader(fr);
                String mpsSales = br.readLine();
                file = new File("/system/csc/" + mpsSales);
                if(new File("/system/csc/others.xml").exists())
                    tPath = "/system/csc/others.xml";
            }
        } catch (FileNotFoundException e) {
            Log.e("CscParser", "File not Found exception: " + e.getMessage());
        } catch (IOException e) {
        } finally {
            try {
                if (br != null)
                br.close();
            } catch (IOException e) {
                //Ignore exception
            }
            try {
                if (fr != null)
                fr.close();
            } catch (IOException x) {
                //Ignore exception
            }
        }
        return tPath;
    }

    /**
     * A fresh builder is made on each call; document and rootNode are replaced together only when
     * the file exists and parses, and a parse error propagates to the caller.
     */
    private void parseDocument(String path) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        File xmlFile = new File(path);
        if (xmlFile.exists()) {
            document = db.parse(xmlFile);
            rootNode = document.getDocumentElement();
        } else {
            Log.e("CscParser", "update(" + path + "): file not exist");
        }
    }

    public static String getChameleonPath() {
        return "/carrier/chameleon.xml";
    }

    /**
     * Returns the value of the first child of the node at path, or null when the path is not
     * found or its element is empty.
     */
    public String getValue(String path) {
        String val = null;
        Node node = findNode(path);
        // Only the first child is read, so mixed content yields its first text run, and an element
        // whose first child is another element gives null, because element nodes carry no value.
        if (node != null && node.getFirstChild() != null) {
            val = node.getFirstChild().getNodeValue();
        }
        return val;
    }

    /**
     * Scans direct children only and returns the first one whose name matches exactly and
     * case-sensitively; a null parent or no match gives null.
     */
    public Node findChild(Node parent, String name) {
        Node result = null;
        if (parent != null) {
            NodeList children = parent.getChildNodes();
            if (children != null) {
                int count = children.getLength();
                for (int j = 0; j < count; j++) {
                    Node child = children.item(j);
                    if (child.getNodeName().equals(name))
                        return child;
                }
            }
        }
        return result;
    }

    /**
     * Walks down from the document element, one dotted segment per level: for "A.B" it finds the
     * root's first child named A, then A's first child named B. The root's own name is not part of
     * the path, the tokenizer skips empty segments, and an empty path returns the root itself.
     */
    public Node findNode(String path) {
        Node node = null;

        if (path != null) {
            node = rootNode;
            StringTokenizer tokenizer = new StringTokenizer(path, ".");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                // Stops as soon as a segment misses; this also covers a parser whose document
                // never loaded, where rootNode is null.
                if (node == null)
                    return null;
                node = findChild(node, token);
            }
        }
        return node;
    }
}
