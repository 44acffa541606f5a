package mellano.ejbInfra.backend.rpc;

public class ChunkDefinition {
    public int startRow;
    public int endRow;
    public String sortField = null;

    // when wholeList is true, the startRow&endRow are  not specified, and
    // we have to get the values. by default, return the whole ChunkDefinition
    public boolean wholeList = true;

    public int totalCount;
    public boolean hasMoreResult;


    public ChunkDefinition(int startRow, int endRow, String sortField) {
        this.startRow = startRow;
        this.endRow = endRow;
        this.wholeList = false;
        this.sortField = sortField;
    }

    public ChunkDefinition(String sortField) {
        this.sortField = sortField;
    }

    public ChunkDefinition() {
    }
}
